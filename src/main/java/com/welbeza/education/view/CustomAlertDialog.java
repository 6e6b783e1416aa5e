/*
 * Builds a centered alert from an inflated layout with a title, message text and up to two
 * buttons. builder() must run first: it inflates the views and creates the Dialog that every
 * setter and show() use, and those fields are null before it runs. A button becomes visible only
 * when its setter runs, and each click dismisses the dialog before calling the caller's listener.
 * show() shows the divider only when both buttons are visible, then sets the window width to 80%
 * of the screen width.
 */
package com.welbeza.education.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welbeza.education.R;

import java.util.List;

/**
 * 居中提示框：标题、内容和最多两个按钮。先 builder()，再链式设置，最后 show()。
 * 未设置的按钮不显示；点击按钮先关闭弹框再执行其监听。
 */
public class CustomAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnCancle;
    private TextView btnOk;
    /**
     * Divider between the two buttons; its visibility is decided in show(), not in the setters.
     */
    private View lineButton;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        // A null root means the root's layout_ attributes are ignored; the window width is set in
        // show() instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
        tvTitle = view.findViewById(R.id.tv_alert_title);
        tvMsg = view.findViewById(R.id.tv_alert_msg);
        btnCancle = view.findViewById(R.id.btn_alert_cancle);
        btnOk = view.findViewById(R.id.btn_alert_ok);
        lineButton = view.findViewById(R.id.line_alert_button);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        // The title is made visible only here, so a dialog that never calls setTitle keeps the
        // layout's default visibility for it.
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    /**
     * 多段文字拼成内容，其中的 ClickableSpan 可点击
     */
    public CustomAlertDialog setSpanMessage(List<SpannableString> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpannableString span : list) {
            builder.append(span);
        }
        tvMsg.setText(builder);
        // LinkMovementMethod is what makes ClickableSpans react to taps; the transparent highlight
        // keeps a colored block from appearing on the tapped span.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setHighlightColor(Color.TRANSPARENT);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCancleButton(String text, int bgResId, String textColor, String bgColor,
                                             View.OnClickListener listener) {
        setButton(btnCancle, text, textColor, bgColor, listener);
        return this;
    }

    public CustomAlertDialog setOkButton(String text, int bgResId, String textColor, String bgColor,
                                         View.OnClickListener listener) {
        setButton(btnOk, text, textColor, bgColor, listener);
        return this;
    }

    /**
     * 颜色为空串时保留布局里的默认值；颜色格式 "#RRGGBB"（各处传入的 int 都是 0，即保留默认背景）
     */
    private void setButton(TextView button, String text, String textColor, String bgColor,
                           final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(textColor)) {
            // Color.parseColor throws IllegalArgumentException for text that is not a valid color,
            // so only well-formed values such as "#RRGGBB" may be passed.
            button.setTextColor(Color.parseColor(textColor));
        }
        if (!TextUtils.isEmpty(bgColor)) {
            button.setBackgroundColor(Color.parseColor(bgColor));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with this dialog already closed, so it
                // can open another dialog or finish the Activity.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public CustomAlertDialog show() {
        // 两个按钮都显示时才需要中间的分隔线
        boolean both = btnCancle.getVisibility() == View.VISIBLE && btnOk.getVisibility() == View.VISIBLE;
        lineButton.setVisibility(both ? View.VISIBLE : View.GONE);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(lp);
        return this;
    }
}
