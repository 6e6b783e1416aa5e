/*
 * Second registration screen: it takes the phone number, SMS code and invitation code passed on by
 * RegisterActivity, asks for a password twice, and registers the student account when the two
 * entries match. A successful registration leads straight into a password login with the same
 * credentials. That is followed by a fetch of the student profile, which is stored in Global.mUser
 * and in preferences before the home screen opens. Each request is started only from the previous
 * request's success callback, so a failure at any stage stops the chain with a toast and leaves
 * the user on this screen. isCheck must run before register, because it fills the passWord field
 * that both requests send.
 */
package com.welbeza.education.login.register;

import android.content.Context;
import android.content.Intent;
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
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.android.SystemUtils;
import com.welbeza.education.utils.android.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class Register2Activity extends BaseActivity {

    /**
     * Bound to the et_num view, but isCheck reads it as the first password entry; its watcher in
     * setEvent shows or hides ivClear.
     */
    @BindView(R.id.et_num)
    public EditText etPwd;
    /**
     * Bound to the et_code view, and isCheck reads it as the repeated password entry; it is paired
     * with ivClear2.
     */
    @BindView(R.id.et_code)
    public EditText etRePwd;
    @BindView(R.id.iv_clear)
    public ImageView ivClear;
    @BindView(R.id.iv_clear2)
    public ImageView ivClear2;
    @BindView(R.id.tv_technology)
    public TextView tvTechnology;

    @BindView(R.id.btn_next)
    public Button btnNext;

    /**
     * The next three fields hold the extras read in initData; each stays null when the activity
     * starts without extras, and register sends them as they are.
     */
    private String phoneCode;
    private String phoneNum;
    private String rCode;
    private Context mContext;
    /**
     * Written by isCheck and read later by register and its success callback, so once register
     * runs it holds the password that passed validation.
     */
    private String passWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData and setEvent dereference the bound view fields, so they must run after the
        // layout is set.
        setContentView(R.layout.activity_register_2);

        initData();
        setEvent();
    }


    @OnClick({R.id.ll_login, R.id.btn_next, R.id.iv_clear, R.id.iv_clear2})
    public void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // isCheck shows its own toast when it fails, so a false result simply ignores the
                // tap.
                if (isCheck()) {
                    register();
                }
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher set up in setEvent, which then hides
                // ivClear.
                etPwd.setText("");
                break;
            case R.id.iv_clear2:
                etRePwd.setText("");
                break;
            case R.id.ll_login:
                startActivity(new Intent(mContext, PasswordLoginActivity.class));
                // Finishing keeps this screen off the back stack once the user switches to
                // password login.
                finish();
                break;
        }
    }

    private void initData() {
        mContext = this;
        etPwd.setFocusable(true);
        if (getIntent().getExtras() != null) {
            // These keys match the extras that RegisterActivity puts; the casts throw
            // ClassCastException if an extra holds a value that is not a String.
            phoneNum = (String) getIntent().getExtras().get("phoneNum");
            phoneCode = (String) getIntent().getExtras().get("phonecode");
            rCode = (String) getIntent().getExtras().get("rCode");
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows; with both
     * fields empty, only the empty-first-field message appears.
     */
    private boolean isCheck() {
        // passWord is stored even when validation fails, but register runs only after a true
        // result.
        passWord = etPwd.getText().toString();
        String rePass = etRePwd.getText().toString();

        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showShort("新密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(rePass)) {
            ToastUtils.showShort("确认新密码不能为空");
            return false;
        }

        // The comparison is exact, with no trimming or case folding: "abc" against "abc " fails.
        if (!passWord.equals(rePass)) {
            ToastUtils.showShort("两次密码输入不一致");
            return false;
        }

        return true;
    }

    private void register(){
        String url = Global.baseUrl + GlobalMethord.register_student;
        // The same device identifier lookup is repeated in login for its clientid.
        String android_id = SystemUtils.getSysTelephoneSerialNum(mContext);

        Map<String ,String > params = new HashMap<>();
        params.put("phonenumber",phoneNum);
        params.put("password",passWord);
        params.put("code","1111");
        params.put("rcode",rCode);
        params.put("client","4");
        params.put("phonecode",phoneCode);
        params.put("clientid",android_id);
        params.put("source","1");

        // The request is asynchronous: register returns at once, and the chain continues only in
        // onResponse.
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String responseString) {
                ToastUtils.showShort("注册成功");
                // Logs in with the number just registered and the validated password, so the user
                // reaches home without typing them again.
                login(phoneNum,passWord);
            }

            // A network failure says so and leaves the user on this screen.
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("注册失败");
            }

            @Override
            public void onResponseCodeErro(String responseString) {
                // A non-success response code shows the server's message, as parsed by JsonUtils,
                // instead of a fixed text.
                ToastUtils.showShort( JsonUtils.parseMessage( responseString));
            }
        });


    }

    private void setEvent() {
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible exactly while the field holds text: typing "a" shows
                // it, and deleting back to empty hides it.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivClear.setVisibility(View.VISIBLE);
                    return;
                }
                ivClear.setVisibility(View.GONE);
            }
        });

        etRePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the first watcher, applied to the repeat field and ivClear2.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivClear2.setVisibility(View.VISIBLE);
                    return;
                }
                ivClear2.setVisibility(View.GONE);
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
     * 根据pwd 登陆
     */
    private void login(String phoneNum, String password) {

        // login sends the number under "account", where register used "phonenumber".
        String android_id = SystemUtils.getSysTelephoneSerialNum(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("account", phoneNum);
        params.put("password", password);
        params.put("client", "4");
        params.put("clientid", android_id);
        String url = Global.baseUrl + GlobalMethord.pwd_login;

        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String responseString) {

                // The token is saved under "userToken" only when it is non-empty, but
                // getCurrentUser runs either way.
                String data = JsonUtils.pareseData(responseString);
                String token = JsonUtils.getStringValue(data, "token");
                if (!TextUtils.isEmpty(token)) {
                    PreferceManager.getInsance().saveValueBYkey("userToken", token);
                }

                // 获取当前用户信息
                getCurrentUser();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("登录失败");
            }

            @Override
            public void onResponseCodeErro(String responseString) {

                ToastUtils.showShort(JsonUtils.parseMessage(responseString));

            }
        });
    }

    private void getCurrentUser() {

        // Runs only from the login success callback, after any returned token has been saved.
        String url = Global.baseUrl + GlobalMethord.get_student_info;
        Map<String, String> params = new HashMap<>();
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String responseString) {

                String data = JsonUtils.pareseData(responseString);
                // When fromJson yields null, for example because the data does not map to
                // StudentModel, the result is treated as a login failure.
                StudentModel currentUser = JsonUtils.fromJson(data, StudentModel.class);
                if (currentUser != null) {
                    // The user is kept both in memory and in preferences before the home screen
                    // opens; finish then removes this screen from the back stack.
                    Global.mUser = currentUser;
                    // 存本地
                    PreferceManager.getInsance().saveObjectByKey("StudentModel", currentUser);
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
            public void onResponseCodeErro(String responseString) {

                // Unlike the register and login requests, this one shows the fixed failure text on
                // a non-success code rather than the server message.
                ToastUtils.showShort("登录失败");

            }
        });

    }
}
