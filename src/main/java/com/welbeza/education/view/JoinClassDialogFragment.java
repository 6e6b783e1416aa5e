/*
 * Shows a modal dialog where the user enters an invitation code to join a course. The join button
 * rejects an empty code and otherwise posts it as the "code" form field to the join endpoint. The
 * asynchronous result goes to the registered JoinClassListener as a success, a fixed network-error
 * message, or a message parsed from an error response. The dialog never closes itself after a
 * request, so the listener decides what happens next.
 */
package com.welbeza.education.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welbeza.education.R;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.android.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class JoinClassDialogFragment extends DialogFragment {

    private ImageView ivCancel;
    private EditText etCode;
    private TextView btnJoin;
    private JoinClassListener joinClassListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_join_class, container);
        //处理掉黑色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside the dialog do nothing, so the cancel icon is the only way
        // this code dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Views must be looked up before listeners are attached, because setOnEvent dereferences
        // the fields that initView fills.
        initView(view);
        setOnEvent();
        return view;
    }

    private void initView(View view) {
        ivCancel = view.findViewById(R.id.ic_cancel);
        etCode = view.findViewById(R.id.et_code);
        btnJoin = view.findViewById(R.id.btn_join);
    }

    private void setOnEvent() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                // Only an empty field is rejected; the text is not trimmed, so a code made of
                // spaces is still sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入课程邀请码");
                    return;
                }

                joinClass(code);
            }
        });
    }

    /**
     * 加入课程
     *
     * @param code
     */
    private void joinClass(String code) {
        final String url = Global.baseUrl + GlobalMethord.join_class;

        Map<String, String> params = new HashMap<>();
        params.put("code", code);

        // None of these callbacks dismisses the dialog or clears the input, leaving that to the
        // listener.
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // With no listener set, the result is dropped silently.
                if (joinClassListener != null) {
                    joinClassListener.onJoinClassSuccess();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (joinClassListener != null) {
                    joinClassListener.onJoinClassFail("网络错误");
                }
            }

            @Override
            public void onResponseCodeErro(String response) {
                if (joinClassListener != null) {
                    // An error response code carries its own message in the body, which is passed
                    // on instead of the generic network error.
                    String msg = JsonUtils.parseMessage(response);
                    joinClassListener.onJoinClassFail(msg);
                }
            }
        });
    }


    /**
     * Must be set before the join button is tapped, or that request's outcome is lost.
     */
    public void setJoinClassListener(JoinClassListener joinClassListener) {
        this.joinClassListener = joinClassListener;
    }

    public interface JoinClassListener {
        void onJoinClassSuccess();

        void onJoinClassFail(String msg);
    }
}
