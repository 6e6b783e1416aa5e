/*
 * First registration screen: it collects a phone number, an invitation code and an SMS
 * verification code, then hands all three to Register2Activity. Requesting a code takes two
 * requests in a chain. getCcToken fetches a cctoken, sendSms posts it together with the phone
 * number and invitation code, and a successful send starts a one-second countdown that disables
 * the get-code text. The countdown state (time and timerTask) lives in fields shared with the
 * Timer's task, and onDestroy cancels the Timer for good.
 */
package com.welbeza.education.login.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.RegexUtils;
import com.welbeza.education.utils.android.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    public EditText etNum;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.et_Invitation_Code)
    public EditText etInvateCode;
    @BindView(R.id.iv_clear)
    public ImageView ivClear;
    @BindView(R.id.tv_technology)
    public TextView tvTechnology;
    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;
    @BindView(R.id.btn_next)
    public Button btnNext;

    private Context mContext;
    private String phoneCode;
    /**
     * phoneNum and rcode are written on both get-code and next taps; sendSms reads them when it
     * runs, so it sends the values from the latest tap.
     */
    private String phoneNum;
    private String rcode;
    /**
     * Remaining countdown seconds; countDown resets this to 60, and it is decremented only inside
     * the UI-thread runnable.
     */
    private int time = 60;
    /**
     * One Timer for the whole life of the activity; after onDestroy cancels it, it can never
     * schedule again.
     */
    private Timer timer = new Timer();
    /**
     * The current countdown task; countDown cancels it before replacing it.
     */
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initData();
        setEvent();
    }

    @OnClick({R.id.ll_login, R.id.tv_get_code, R.id.btn_next, R.id.iv_clear})
    public void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Only the verification code is checked here; the phone number and invitation code
                // are passed on as typed, even when empty.
                phoneCode = etCode.getText().toString();
                phoneNum = etNum.getText().toString();
                rcode = etInvateCode.getText().toString();
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.showShort("验证码不能为空");
                    return;
                }
                // The extra keys must match what Register2Activity.initData reads: "phonecode",
                // "phoneNum" and "rCode".
                Intent intent = new Intent(mContext, Register2Activity.class);
                intent.putExtra("phonecode", phoneCode);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("rCode", rcode);
                startActivity(intent);
                // Finishing takes this screen off the back stack, and its onDestroy also stops any
                // running countdown.
                finish();
                break;
            case R.id.iv_clear:
                etNum.setText("");
                break;
            case R.id.ll_login:
                startActivity(new Intent(mContext, PasswordLoginActivity.class));
                finish();
                break;
            case R.id.tv_get_code:
                phoneNum = etNum.getText().toString();
                rcode = etInvateCode.getText().toString();
                // The checks stop at the first failure, so with both fields empty only the
                // invitation-code message shows; a non-empty number must also pass
                // RegexUtils.isMobile.
                if (TextUtils.isEmpty(rcode)) {
                    ToastUtils.showShort("邀请码不能为空");
                    return;
                } else if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showShort("手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobile(phoneNum)) {
                    ToastUtils.showShort("手机号码格式不正确");
                    return;
                }
                // Starts the cctoken request; the SMS is sent only from that request's success
                // callback.
                getCcToken();
                break;
        }
    }

    private void initData() {
        mContext = this;
        etNum.setFocusable(true);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than six characters is cut to its first six, so pasting "1234567"
                // leaves "123456", and the cursor moves to the end. The setText call re-enters
                // this watcher with a length of 6, so it does not loop.
                if (!TextUtils.isEmpty(s) && s.length() > 6) {
                    ToastUtils.showShort("验证码长度为6位数");
                    etCode.setText(s.toString().substring(0, 6));
                    etCode.setSelection(etCode.getText().toString().length());
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSms(String cctoken) {
        String url = Global.baseUrl + GlobalMethord.register_send_sms;
        Map<String, String> params = new HashMap<>();
        // phoneNum and rcode come from the fields set at the most recent get-code tap.
        params.put("phonenumber", phoneNum);
        params.put("code", "1111");
        params.put("type", "2");
        params.put("rcode", rcode);
        params.put("client", "4");
        params.put("cctoken", cctoken);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            // Only a success response starts the countdown; the failure paths leave the get-code
            // text enabled so the user can retry.
            @Override
            public void onResponse(String responseString) {

                // 开始倒计时
                countDown();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void onResponseCodeErro(String responseString) {
                ToastUtils.showShort(JsonUtils.parseMessage(responseString));
            }
        });
    }

    /**
     * Ticks once a second from 0 ms: 60 becomes 59, shown as "59s", and so on down to "0s". The
     * tick after that restores the button and cancels the task. The whole countdown lasts about 61
     * ticks. Nothing is scheduled once onDestroy has cancelled the timer.
     */
    private void countDown() {
        // Calling schedule on a cancelled Timer throws IllegalStateException, so this check keeps
        // a late SMS response from reaching timer.schedule.
        if (isDestroyed()) {
            return;
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        time = 60;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, but views may change only on the
                // UI thread, which is also the only thread that touches time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            time--;
                            tvGetCode.setText(time + "s");
                            tvGetCode.setTextColor(Color.GRAY);
                            tvGetCode.setEnabled(false);
                        } else if (time == 0) {
                            tvGetCode.setEnabled(true);
                            tvGetCode.setText("获取验证码");
                            tvGetCode.setTextColor(getResources().getColor(R.color.appColor));
                            timerTask.cancel();
                            // purge removes the cancelled task from the Timer's queue, and the
                            // Timer stays usable for the next countDown.
                            timer.purge();
                        }
                    }
                });
            }
        };
        // The button is disabled only from the first tick, so a second send can come before it;
        // the task it replaces was cancelled above, so only one task counts time down.
        timer.schedule(timerTask, 0, 1000);
    }

    private void setEvent() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible exactly while the phone field holds text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                    return;
                }
                ivClear.setVisibility(View.GONE);
            }
        });

        tvTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startTechnologySupptortActivity(mContext);
            }
        });
    }

    /**
     * 获取cctoen
     */
    private void getCcToken() {
        String url = Global.baseUrl + GlobalMethord.get_white_list;
        Map<String, String> params = new HashMap<>();
        params.put("value", "");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String responseString) {

                // sendSms is called even when the data holds no cctoken, and it then sends
                // whatever getStringValue returned.
                String data = JsonUtils.pareseData(responseString);
                String cctoken = JsonUtils.getStringValue(data, "cctoken");
                sendSms(cctoken);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void onResponseCodeErro(String responseString) {
                // A non-success response code shows the server's message, as parsed by JsonUtils.
                ToastUtils.showShort(JsonUtils.parseMessage(responseString));

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the Timer accepts no new tasks, and a countdown that is still running
        // stops.
        timer.cancel();
    }
}
