/*
 * Builds a loading dialog entirely in code: a vertical, centered LinearLayout on a white card with
 * 8dp rounded corners, holding a spinner above a message. The Dialog window's own background is
 * made transparent so only the rounded card shows, and cancelable sets both back-key and
 * outside-touch dismissal. The caller shows and dismisses the returned Dialog.
 */
package com.welbeza.education.utils.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框
 */
public class DialogUtils {

    /**
     * 加载中对话框：转圈 + 提示文字
     */
    public static Dialog createProgressDiaolg(Context context, String msg, boolean cancelable) {
        int padding = DimensUtils.dp2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DimensUtils.dp2px(context, 8));
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextColor(Color.DKGRAY);
        // Half of the 20dp padding separates the text from the spinner.
        tvMsg.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvMsg);

        Dialog dialog = new Dialog(context);
        // A window feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
