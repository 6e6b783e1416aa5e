/*
 * Shows the launcher screen and, on the first run, asks for agreement to the service and privacy
 * terms while also asking for phone-state and storage permissions. The agreement flag in
 * preferences is shared by the dialog and the routing step. Agreeing stores true and goes straight
 * to code login, and declining stores false and closes. Once the permission request is answered, a
 * delayed task picks home for a saved school or user token, or else code login if the terms were
 * agreed, and finishes the screen only when the flag is true.
 */
package com.welbeza.education.launcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.login.CodeLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.view.CustomAlertDialog;
import com.welbeza.education.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher screen: shows the agreement dialog until "isAgreePolicy" is stored as true, asks for
 * the permissions in perms, then routes to home or login two seconds after they are answered.
 */
public class WelcomeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions and passed back to both permission callbacks; neither
     * callback checks it.
     */
    private static final int RC_PERMISSIONS = 4;
    private Context mContext;

    @BindView(R.id.iv_welecome)
    public ImageView ivWelcome;

    /**
     * Its length, three, is what onPermissionsDenied compares against to tell whether every
     * permission was refused.
     */
    private String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};//申请权限


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mContext = this;
        // A missing key reads as false, so a first run shows the dialog; the permission request
        // below runs whether or not the dialog is shown.
        boolean isAgree = PreferceManager.getInsance().getValueBYkey("isAgreePolicy", false);
        if (!isAgree) {
            showProtocolDialog();
        }
        EasyPermissions.requestPermissions(this, "请开启相关权限", RC_PERMISSIONS, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which sorts it into granted and denied lists
        // and calls onPermissionsGranted and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissionList) {
        // Posted on the image view so it runs on the UI thread after 2000 ms. It does nothing if
        // the activity has finished first (agreeing in the dialog has then opened login).
        ivWelcome.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // A saved school is checked before a saved token, and neither home route reads the
                // agreement flag.
                SchoolModel model = PreferceManager.getInsance().getObjectByKey("SchoolInfo",
                        SchoolModel.class);
                String userToken = PreferceManager.getInsance().getValueBYkey("userToken");
                if (model != null) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("SchoolInfo", model);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (!TextUtils.isEmpty(userToken)) {
                    IntentUtils.startHomeActivity(mContext);
                } else {
                    // With no school and no token, login opens only after agreement; otherwise the
                    // dialog stays up and this screen stays open.
                    boolean isAgree = PreferceManager.getInsance().getValueBYkey("isAgreePolicy", false);
                    if (isAgree) {
                        startActivity(new Intent(mContext, CodeLoginActivity.class));
                    }
                }
                // Read again here so that finishing follows the flag in all three branches; while
                // it is false the activity is not finished.
                boolean isAgree = PreferceManager.getInsance().getValueBYkey("isAgreePolicy", false);
                if (isAgree) {
                    finish();
                }

            }
        }, 2000);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        // Goes on as after a grant, without asking again; if some were granted,
        // onPermissionsGranted has gone on already.
        if (deniedList.size() == perms.length) {
            // Example: all three denied gives 3 == 3, and the routing runs with the denied list as
            // its argument, which it never reads; two denied gives 2 != 3 and nothing happens
            // here.
            onPermissionsGranted(requestCode, deniedList);
        }
    }

    /**
     * Link span for one piece of the dialog text; the flag picks the user-agreement page (true) or
     * the privacy page (false).
     */
    private class ClickText extends ClickableSpan {
        private boolean isProtocol = true;

        public ClickText(boolean flag) {
            isProtocol = flag;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (isProtocol) {
                startPtotocolActivity();
            } else {
                startPolicyActivity();
            }

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Set after super, which applies the default link color and underline, so the blue
            // replaces the default color while the underline stays.
            ds.setColor(getResources().getColor(R.color.royalblue));
        }
    }

    /**
     * Builds the five-piece message; only the second and fourth pieces get link spans, each over
     * its full length, and the list keeps the order the pieces are added.
     */
    private void showProtocolDialog() {
        SpannableString spanProtocol1 = new SpannableString(getResources().getString(R.string.protocol_1));
        SpannableString spanProtocol2 = new SpannableString(getResources().getString(R.string.protocol_2));
        SpannableString spanProtocol3 = new SpannableString(getResources().getString(R.string.protocol_3));
        SpannableString spanProtocol4 = new SpannableString(getResources().getString(R.string.protocol_4));
        SpannableString spanProtocol5 = new SpannableString(getResources().getString(R.string.protocol_5));
        List<SpannableString> list = new ArrayList<>();
        list.add(spanProtocol1);
        list.add(spanProtocol2);
        list.add(spanProtocol3);
        list.add(spanProtocol4);
        list.add(spanProtocol5);
        spanProtocol2.setSpan(new ClickText(true), 0, spanProtocol2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanProtocol4.setSpan(new ClickText(false), 0, spanProtocol4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The button that stores true also opens login and finishes, so the delayed routing task
        // later sees isFinishing and returns; the other button stores false and finishes without
        // routing.
        new CustomAlertDialog(mContext).builder()
                .setTitle("服务协议和隐私政策")
                .setCancelable(false)
                .setSpanMessage(list).setCancleButton("同意", 0, "#175dea", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferceManager.getInsance().saveValueBYkey("isAgreePolicy", true);
                startActivity(new Intent(mContext, CodeLoginActivity.class));
                finish();
            }
        }).setOkButton("暂不使用", 0, "#000000", "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferceManager.getInsance().saveValueBYkey("isAgreePolicy", false);
                        finish();
                    }
                }).show();

    }

    /**
     * Opens the in-app web page for the privacy terms, passing a title and a page address as
     * string extras under the two shared keys; startPtotocolActivity does the same for the user
     * agreement.
     */
    private void startPolicyActivity() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("extral_title_webview_normal", "隐私协议");
        intent.putExtra("extral_url_webview_normal", "https://static.edu-portal.example/app/privacyProtocol.html");
        startActivity(intent);
    }

    private void startPtotocolActivity() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("extral_title_webview_normal", "用户协议");
        intent.putExtra("extral_url_webview_normal", "https://static.edu-portal.example/app/registrationProtocol.html");
        startActivity(intent);
    }


}
