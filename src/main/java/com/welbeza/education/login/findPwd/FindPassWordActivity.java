/*
 * Runs the password reset flow through four server requests. Tapping get code validates the phone,
 * fetches a cctoken, then sends the SMS and starts a 60-second countdown on the button. Confirm
 * validates all fields, exchanges phone and code for a reset token in authCheck, and passes that
 * token straight to resetPwd with the new password. phoneNum, phoneCode and passWord are filled by
 * the validators and read by the later requests, so validation must run before each request chain.
 */
package com.welbeza.education.login.findPwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.RegexUtils;
import com.welbeza.education.utils.android.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

/**
 * 找回密码：手机号 + 短信验证码换取重置 token，再提交新密码，成功后回到密码登录
 */
public class FindPassWordActivity extends BaseActivity {

    /**
     * Looked up by hand in onCreate after setContentView.
     */
    private EditText etNum;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private TextView tvGetCode;

    /**
     * The activity itself, kept so anonymous listeners can pass it when building Intents.
     */
    private Context mContext;
    /**
     * Set by isCanSendCode when validation runs; the requests read this copy, so editing the field
     * afterwards does not change a chain already in flight.
     */
    private String phoneNum;
    /**
     * phoneCode and passWord are set only by isCheck, just before authCheck; resetPwd later reads
     * passWord from here.
     */
    private String phoneCode;
    private String passWord;
    /**
     * 重新获取验证码的倒计时秒数
     */
    private int time = 60;
    /**
     * One Timer thread serves every countdown for the activity's life; once onDestroy cancels it,
     * schedule would throw, which countDown guards against.
     */
    private Timer timer = new Timer();
    /**
     * The current countdown task, kept so a new countdown can cancel the old one.
     */
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's override also runs ButterKnife.bind here.
        setContentView(R.layout.activity_find_password);

        mContext = this;
        etNum = findViewById(R.id.et_phone_num);
        etCode = findViewById(R.id.et_code);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etConfirmPwd = findViewById(R.id.et_confirm_pwd);
        tvGetCode = findViewById(R.id.tv_get_code);

        setEvent();
    }

    private void setEvent() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入本页时密码登录页已关闭，返回时重新打开它
                startActivity(new Intent(mContext, PasswordLoginActivity.class));
                // Finishes this page, so it does not stay under the login page.
                finish();
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is needed to request an SMS; code and passwords are not checked
                // here.
                if (isCanSendCode()) {
                    getCcToken();
                }
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck also stores phoneCode and passWord, which authCheck and resetPwd read.
                if (isCheck()) {
                    authCheck();
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 验证码最多6位
                if (!TextUtils.isEmpty(s) && s.length() > 6) {
                    ToastUtils.showShort("验证码长度为6位数");
                    // setText re-enters afterTextChanged once, but the new text has 6 characters,
                    // so the check stops there; for example, 7 typed digits become the first 6.
                    etCode.setText(s.toString().substring(0, 6));
                    // Moves the cursor to the end, since setText leaves it at the start.
                    etCode.setSelection(etCode.getText().toString().length());
                }
            }
        });
    }

    private boolean isCanSendCode() {
        phoneNum = etNum.getText().toString();
        // The empty case and the format case get different messages; RegexUtils.isMobile decides
        // which numbers are accepted.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("手机号码不能为空！");
            return false;
        }
        if (!RegexUtils.isMobile(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 依次检查手机号、验证码、两次密码，第一个不通过的给出提示；顺带记下 phoneCode 和 passWord
     */
    private boolean isCheck() {
        // Rereads and revalidates the phone, so a number edited after the SMS was sent is the one
        // that gets submitted.
        if (!isCanSendCode()) {
            return false;
        }
        phoneCode = etCode.getText().toString();
        passWord = etNewPwd.getText().toString();
        String rePass = etConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.showShort("验证码不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showShort("新密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(rePass)) {
            ToastUtils.showShort("确认新密码不能为空");
            return false;
        }
        // Compared exactly, so a trailing space makes the two entries differ.
        if (!passWord.equals(rePass)) {
            ToastUtils.showShort("两次密码输入不一致");
            return false;
        }
        return true;
    }

    private void getCcToken() {
        // First step of sending the SMS; its reply carries the cctoken that sendSms needs.
        String url = Global.baseUrl + GlobalMethord.get_white_list;
        Map<String, String> params = new HashMap<>();
        params.put("value", "");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                // sendSms is chained inside the success callback, so no SMS is requested unless
                // this step succeeds.
                sendSms(JsonUtils.getStringValue(data, "cctoken"));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure and a server error code are reported apart; the latter shows
                // the server's own message.
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                ToastUtils.showShort(JsonUtils.parseMessage(errorResponse));
            }
        });
    }

    /**
     * 发送找回密码短信，成功后开始倒计时
     */
    private void sendSms(String cctoken) {
        String url = Global.baseUrl + GlobalMethord.findPwd_send_sms;
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phoneNum);
        params.put("code", "1111");
        params.put("type", "2");
        params.put("cctoken", cctoken);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // The countdown starts only after the server accepts the SMS request, so a failed
                // send leaves the button usable.
                countDown();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                ToastUtils.showShort(JsonUtils.parseMessage(errorResponse));
            }
        });
    }

    /**
     * 提交手机号和验证码，换取重置密码用的 token
     */
    private void authCheck() {
        String url = Global.baseUrl + GlobalMethord.findPwd_auth_check;
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phoneNum);
        params.put("phonecode", phoneCode);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                // The token is used at once and never stored, so every confirm repeats the code
                // check.
                resetPwd(JsonUtils.getStringValue(data, "token"));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Uses the same failure text as resetPwd.
                ToastUtils.showShort("密码重置失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                ToastUtils.showShort(JsonUtils.parseMessage(errorResponse));
            }
        });
    }

    private void resetPwd(String token) {
        String url = Global.baseUrl + GlobalMethord.findPwd_reset_pwd;
        Map<String, String> params = new HashMap<>();
        // Only the token and the new password are sent; the phone number is not part of this step.
        params.put("token", token);
        params.put("password", passWord);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showShort("密码重置成功，请重新登录");
                // Opens password login and finishes this page, as the back button does, so the
                // user signs in with the new password.
                startActivity(new Intent(mContext, PasswordLoginActivity.class));
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("密码重置失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                ToastUtils.showShort(JsonUtils.parseMessage(errorResponse));
            }
        });
    }

    /**
     * 每秒一跳：60 到 0 期间按钮不可点并显示秒数，之后恢复；新的倒计时取代上一个，
     * 页面已销毁（计时器已取消）则不再开始
     */
    private void countDown() {
        // onDestroy has cancelled the Timer, and scheduling on a cancelled Timer throws
        // IllegalStateException, so a reply that arrives after destruction must stop here.
        if (isDestroyed()) {
            return;
        }
        if (timerTask != null) {
            // Cancels a running countdown, so two tasks never decrement time together.
            timerTask.cancel();
        }
        time = 60;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer thread; the view updates and the time counter
                // are moved to the main thread, so time is only touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first tick turns 60 into 59 and shows 59s, the 60th shows 0s,
                        // and the 61st, about 60 s after the start, re-enables the button.
                        if (time > 0) {
                            time--;
                            tvGetCode.setText(time + "s");
                            tvGetCode.setTextColor(Color.GRAY);
                            tvGetCode.setEnabled(false);
                        } else if (time == 0) {
                            tvGetCode.setEnabled(true);
                            tvGetCode.setText("获取验证码");
                            tvGetCode.setTextColor(getResources().getColor(R.color.appColor));
                            // Cancelling stops further ticks; purge removes cancelled tasks from
                            // the Timer's queue.
                            timerTask.cancel();
                            timer.purge();
                        }
                    }
                });
            }
        };
        // No initial delay and a 1000 ms period, so the button changes right away.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer and any pending tick; from here on, countDown returns early through
        // its isDestroyed check.
        timer.cancel();
    }
}
