/*
 * Lets a user sign in with a phone number and password, and links to code login, password
 * recovery, registration and two agreement pages. Clicks arrive through setOnClick. The login
 * button runs isCanLogin, which copies both fields into phoneNum and pwd, and only then does login
 * post them. A normal login response stores the token and chains into getCurrentUser, which loads
 * the student profile, keeps it in Global.mUser and preferences, and opens the home screen.
 * setEvent dereferences the bound views, so they must already be bound when onCreate reaches it.
 */
package com.welbeza.education.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.login.findPwd.FindPassWordActivity;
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

import okhttp3.Request;

public class PasswordLoginActivity extends BaseActivity {

    /**
     * Assigned by PasswordLoginActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.et_phone_num)
    public EditText etNum;
    @BindView(R.id.et_code)
    public EditText etPwd;
    @BindView(R.id.iv_clear)
    public ImageView ivClear;
    @BindView(R.id.iv_clear2)
    public ImageView ivClear2;
    @BindView(R.id.tv_technology)
    public TextView tvTechnology;
    @BindView(R.id.tv_privacyProtocol)
    public TextView tvPrivacyProtocol;
    @BindView(R.id.tv_userProtocol)
    public TextView tvUserProtocol;


    private Context mContext;
    /**
     * Filled by isCanLogin on each login tap; the empty defaults are never posted, because login
     * runs only after isCanLogin has returned true.
     */
    private String phoneNum = "";
    private String pwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        mContext = this;
        setEvent();
    }

    /**
     * One handler for all six ids. Each navigation case finishes this activity, so pressing back
     * from the new screen does not return here.
     */
    @OnClick({R.id.tv_login_code, R.id.iv_clear2, R.id.tv_find_password, R.id.ll_register, R.id.btn_login, R.id.iv_clear})
    public void setOnClick(View view) {

        switch (view.getId()) {

            case R.id.iv_clear:

                etNum.setText("");

                break;
            case R.id.iv_clear2:

                etPwd.setText("");

                break;
            case R.id.btn_login:

                if (isCanLogin()) {
                    login(phoneNum, pwd);
                }

                break;
            case R.id.tv_login_code://切换成验证码登录

                startActivity(new Intent(mContext, CodeLoginActivity.class));
                finish();

                break;
            case R.id.tv_find_password://找回密码
                startActivity(new Intent(mContext, FindPassWordActivity.class));
                finish();

                break;
            case R.id.ll_register://注册
                startActivity(new Intent(mContext, RegisterActivity.class));
                finish();
                break;
            default:

                break;
        }

    }

    /**
     * Returns true only when both fields are non-empty and the number passes RegexUtils.isMobile.
     * Checks run in order and stop at the first failure with a toast, so with both fields empty
     * only the phone message shows. phoneNum and pwd are overwritten even when it returns false.
     */
    private boolean isCanLogin() {
        phoneNum = etNum.getText().toString();
        pwd = etPwd.getText().toString();

        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("手机号码不能为空！");
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("密码不能为空！");
            return false;
        }

        // The format check comes after the emptiness checks, so an empty number gets the
        // empty-field message rather than the format one.
        if (!RegexUtils.isMobile(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * Text watchers show each clear icon only while its field holds text; the three link TextViews
     * get plain click listeners here.
     */
    private void setEvent() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires on setText("") from the clear buttons, so clearing a field hides its
                // own icon.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(s.toString())) {
                    ivClear2.setVisibility(View.VISIBLE);
                } else {
                    ivClear2.setVisibility(View.GONE);
                }
            }
        });

        tvTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startTechnologySupptortActivity(mContext);
            }
        });

        tvPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and URL travel as these two extras, whose keys must match the ones
                // WebViewActivity reads.
                Intent exIntent = new Intent(mContext, WebViewActivity.class);
                exIntent.putExtra("extral_title_webview_normal", "隐私协议");
                exIntent.putExtra("extral_url_webview_normal", "https://static.example/app/privacyProtocol.html");
                startActivity(exIntent);
            }
        });

        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent exIntent = new Intent(mContext, WebViewActivity.class);
                exIntent.putExtra("extral_title_webview_normal", "用户协议");
                exIntent.putExtra("extral_url_webview_normal", "https://static.example/app/registrationProtocol.html");
                startActivity(exIntent);
            }
        });
    }

    /**
     * Posts account, password, a fixed client value and the device serial as clientid. On a normal
     * response it saves the token under "userToken" only when it is non-empty, then calls
     * getCurrentUser in either case. A transport failure shows a generic toast, and an error
     * response code shows the message that JsonUtils.parseMessage pulls from the body.
     */
    private void login(String phone, String password) {
        String clientId = SystemUtils.getSysTelephoneSerialNum(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("account", phone);
        param.put("password", password);
        param.put("client", "4");
        param.put("clientid", clientId);
        StringRequest.postAsyn(Global.baseUrl + GlobalMethord.pwd_login, param, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data = JsonUtils.pareseData(response);
                // The token is read from what JsonUtils.pareseData returns for the response, not
                // from the raw response string.
                String token = JsonUtils.getStringValue(data, "token");

                if (!TextUtils.isEmpty(token)) {
                    PreferceManager.getInsance().saveValueBYkey("userToken", token);
                }
                getCurrentUser();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("登录失败");
            }

            @Override
            public void onResponseCodeErro(String response) {

                String message = JsonUtils.parseMessage(response);
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Sends an empty parameter map and converts the response data to a StudentModel. Only a
     * non-null model finishes the flow: it becomes Global.mUser, is saved under "StudentModel",
     * home opens and this activity finishes. A null model or any failure shows the same toast and
     * leaves the user on this screen to retry.
     */
    private void getCurrentUser() {
        Map<String, String> param = new HashMap<>();
        StringRequest.postAsyn(Global.baseUrl + GlobalMethord.get_student_info, param, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                StudentModel user = JsonUtils.fromJson(JsonUtils.pareseData(response), StudentModel.class);
                if (user != null) {
                    Global.mUser = user;
                    PreferceManager.getInsance().saveObjectByKey("StudentModel", user);
                    IntentUtils.startHomeActivity(mContext);
                    finish();
                } else {
                    ToastUtils.showShort("登录失败");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("登录失败");
            }

            @Override
            public void onResponseCodeErro(String response) {
                ToastUtils.showShort("登录失败");
            }
        });
    }
}
