/*
 * Lets a user sign in with a phone number and a texted code, and opens the agreement pages and a
 * support screen. Getting a code takes two posts in a row: the validated number gets a token from
 * one endpoint, then that token goes with the number to the send endpoint, whose success starts a
 * 60-second lockout on the get-code button. Signing in posts the number, the typed code, the
 * device serial and the last token, saves the returned user token, then fetches the student
 * profile and opens home. The validators and callbacks share phoneNum, code and ccToken as fields,
 * and onDestroy cancels the countdown timer.
 */
package com.welbeza.education.login;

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
import com.welbeza.education.login.register.RegisterActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.RegexUtils;
import com.welbeza.education.utils.android.SystemUtils;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class CodeLoginActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    public EditText etNum;

    @BindView(R.id.et_code)
    public EditText etCode;

    @BindView(R.id.iv_clear)
    public ImageView ivClear;

    @BindView(R.id.tv_get_code)
    public TextView tvGetCode;

    @BindView(R.id.tv_login_pwd)
    public TextView tvPwdLogin;

    @BindView(R.id.btn_login)
    public Button btnLogin;

    @BindView(R.id.tv_technology)
    public TextView tvTechnology;

    @BindView(R.id.tv_privacyProtocol)
    public TextView tvPrivacyProtocol;

    @BindView(R.id.tv_userProtocol)
    public TextView tvUserProtocol;

    private Context mContext;
    /**
     * Seconds left in the lockout; countDown resets it to 60, and it changes only inside the
     * UI-thread runnable, so the timer thread never touches it.
     */
    private int time = 60;
    private String phoneNum;
    private String code;
    /**
     * Set by a successful token request and reused by login; it is null until one succeeds in this
     * activity.
     */
    private String ccToken;

    /**
     * One timer for the life of the activity; each countdown adds a task to it, and onDestroy
     * cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        initData();
        setEvent();
    }

    /**
     * Click targets wired by the generated binder; each button validates and copies the inputs
     * into the fields before any request reads them.
     */
    @OnClick({R.id.btn_login, R.id.iv_clear, R.id.tv_get_code, R.id.tv_login_pwd, R.id.ll_register})
    public void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (isCanLogin()) {
                    login();
                }
                break;
            case R.id.tv_get_code:
                // Validation stores the number in phoneNum, which sendSms reads later when the
                // token comes back.
                if (isCanSendCode()) {
                    getCcToken();//验证
                }
                break;
            case R.id.iv_clear:
                // Clearing fires the number watcher from setEvent, which hides this icon again.
                etNum.setText("");
                break;
            case R.id.tv_login_pwd:
                startActivity(new Intent(mContext, PasswordLoginActivity.class));
                // Finishing after starting the next screen removes this one from the back stack,
                // so pressing back does not return here.
                finish();
                break;
            case R.id.ll_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        mContext = this;
        etNum.setFocusable(true);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the code at six characters. For example, a seventh typed character gives a
                // toast, trims the text back to the first six and moves the cursor to the end. The
                // trimmed text re-enters this watcher at length 6 and stops there.
                if (!TextUtils.isEmpty(editable) && editable.length() > 6) {
                    ToastUtils.showShort("验证码长度为6位数");
                    etCode.setText(editable.toString().substring(0, 6));
                    etCode.setSelection(etCode.getText().toString().length());
                }
            }
        });
        // Opens the same two agreement pages as the welcome dialog, with a title and a page
        // address passed as extras.
        tvPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("extral_title_webview_normal", "隐私政策");
                intent.putExtra("extral_url_webview_normal", "https://static.edu-portal.example/app/privacyProtocol.html");
                startActivity(intent);
            }
        });
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("extral_title_webview_normal", "用户协议");
                intent.putExtra("extral_url_webview_normal", "https://static.edu-portal.example/app/registrationProtocol.html");
                startActivity(intent);
            }
        });

    }

    /**
     * Second step of getting a code: posts the number with the type and token fields, and only a
     * plain success starts the countdown.
     */
    private void sendSms(String token) {
        String url = Global.baseUrl + GlobalMethord.code_login_sendsms;
        Map<String, String> map = new HashMap<>();
        map.put("phonenumber", phoneNum);
        map.put("code","1111");
        map.put("type", "2");
        map.put("cctoken", token);
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                countDown();
            }

            // A network failure says so, and the button stays enabled.
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("获取验证码失败");
            }

            // A server-side error shows the parsed message and, like a network failure, starts no
            // countdown.
            @Override
            public void onResponseCodeErro(String errorResponse) {
                String errorMsg = JsonUtils.parseMessage(errorResponse);
                ToastUtils.showShort(errorMsg);
            }
        });

    }

    /**
     * Posts the number as account and the typed code as scode, plus the device serial as clientid
     * and the token from the last code request.
     */
    private void login() {
        String systemToken = SystemUtils.getSysTelephoneSerialNum(mContext);
        String url = Global.baseUrl + GlobalMethord.pwd_login;
        Map<String, String> map = new HashMap<>();
        map.put("account", phoneNum);
        map.put("scode", code);
        map.put("client","4");
        map.put("clientid", systemToken);
        map.put("cctoken",ccToken);
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                String tokenData = JsonUtils.getStringValue(data, "token");
                // An empty or missing token leaves any stored one in place, and the profile
                // request still follows.
                if (!TextUtils.isEmpty(tokenData)) {
                    PreferceManager.getInsance().saveValueBYkey("userToken", tokenData);
                }
                getCurrentUser();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("登录失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                String errorMsg = JsonUtils.parseMessage(errorResponse);
                ToastUtils.showShort(errorMsg);
            }
        });
    }
    /**
     * Copies both inputs into fields before checking them. The checks run in order: empty number,
     * number pattern, then empty code, and the first failure shows its toast and stops. The code's
     * length is not checked here; the watcher only caps it at six.
     */
    private boolean isCanLogin() {
        code = etCode.getText().toString();
        phoneNum = etNum.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("手机号码不能为空！");
            return false;
        }
        if (!RegexUtils.isMobile(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号！");
            return false;
        }
        if (TextUtils.isEmpty(code)){
            ToastUtils.showShort("验证码不能为空！");
            return false;
        }
        return true;
    }
    /**
     * Same number checks as isCanLogin, without the code; this also refreshes phoneNum.
     */
    private boolean isCanSendCode() {
        phoneNum = etNum.getText().toString();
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
     * First step of getting a code: on success the token is kept for login and passed straight on
     * to sendSms; on a failure or a server error no text is requested.
     */
    private void getCcToken(){
        String url = Global.baseUrl + GlobalMethord.get_white_list;
        Map<String, String> map = new HashMap<>();
        map.put("value", "");
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("获取验证码失败");
            }

            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                ccToken = JsonUtils.getStringValue(data, "cctoken");
                sendSms(ccToken);
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                String errorMsg = JsonUtils.parseMessage(errorResponse);
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * Posts with no parameters and parses the data part as a student. A non-null result becomes
     * the global user, is saved under StudentModel, and opens home before this screen finishes. A
     * null result or any failure shows the same login-failed toast and leaves the screen open.
     */
    private void getCurrentUser() {
        String url = Global.baseUrl + GlobalMethord.get_student_info;
        Map<String, String> map = new HashMap<>();
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                StudentModel studentModel = JsonUtils.fromJson(data, StudentModel.class);
                if (studentModel != null) {
                    Global.mUser = studentModel;
                    PreferceManager.getInsance().saveObjectByKey("StudentModel", studentModel);
                    IntentUtils.startHomeActivity(mContext);
                    finish();
                }else {
                    ToastUtils.showShort("登录失败");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("登录失败");
            }

            @Override
            public void onResponseCodeErro(String errorResponse) {
                ToastUtils.showShort("登录失败");
            }
        });
    }
    /**
     * Each send replaces the running task, if any, with a new one on the shared timer, ticking
     * every 1000 ms from now. At zero it turns the button back on and cancels itself. Nothing is
     * scheduled once onDestroy has cancelled the timer.
     */
    private void countDown() {
        // Timer.schedule on a cancelled timer throws IllegalStateException, so a response that
        // arrives after onDestroy must stop here.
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
                // The timer runs tasks on its own thread, so every view update and every change to
                // time is moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the first tick runs at once and shows 59s, and the sixtieth
                        // shows 0s. The sixty-first tick finds 0, enables the button and cancels,
                        // so the lockout lasts about 60 seconds.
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
                            // Drops cancelled tasks from the timer's queue.
                            timer.purge();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void setEvent() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the number field has text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        tvTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startTechnologySupptortActivity(mContext);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so no task updates views of a destroyed activity; later schedule
        // calls would then throw, which countDown guards against.
        timer.cancel();
    }
}
