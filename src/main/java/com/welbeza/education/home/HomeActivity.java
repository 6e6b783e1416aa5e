/*
 * Runs the student's main screen, where three fragments share one container. A tab switch hides
 * the two inactive fragments, shows the chosen one and marks the matching bottom-bar icon and
 * label as selected. onCreate registers the activity on the activity stack and on EventBus, binds
 * the views, reads the school and stored student, and adds the fragments. It then starts ZHUMUSdk
 * setup and an asynchronous version check. Each tab change reapplies the system bar style and
 * records the page in currentPosition, so onResume can restore that style.
 */
package com.welbeza.education.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.suirui.zhumu.ZHUMUSdk;
import com.suirui.zhumu.ZHUMUSdkInitializeListener;
import com.welbeza.education.R;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.ActivityStackManager;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.subject.SubjectListFragment;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.Logger;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.view.CustomAlertDialog;
import com.zipow.videobox.ptapp.PTApp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends FragmentActivity {

    /**
     * The bound view fields are filled by ButterKnife.bind in onCreate and set to null by unbind
     * in onDestroy, so they can only be used between those two calls.
     */
    @BindView(R.id.fl_container)
    public FrameLayout container;
    @BindView(R.id.ll_navigation)
    public LinearLayout llNavigation;
    @BindView(R.id.iv_navigation)
    public ImageView ivNavigation;
    @BindView(R.id.tv_navigation)
    public TextView tvNavigation;
    @BindView(R.id.ll_mine)
    public LinearLayout llMine;
    @BindView(R.id.iv_mine)
    public ImageView ivMine;
    @BindView(R.id.tv_mine)
    public TextView tvMine;
    @BindView(R.id.ll_course)
    public LinearLayout llCourse;
    @BindView(R.id.iv_course)
    public ImageView ivCourse;
    @BindView(R.id.tv_course)
    public TextView tvCourse;

    /**
     * Created once in initFragment and kept added for the activity's lifetime; tab switches only
     * hide and show them, so each fragment keeps its state.
     */
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private SubjectListFragment subjectFragment;
    private FragmentManager fragmentManager;
    private Unbinder unbinder;
    /**
     * Read from the launching intent and handed to HomeFragment.getInstance.
     */
    private SchoolModel mSchool;
    /**
     * Same object as this, kept so the anonymous callbacks below can pass a Context.
     */
    private Context mContext;
    /**
     * 记录当前的页面
     */
    private int currentPosition = 1;

    /**
     * 监听Window焦点变化
     */
    private onWindowFocusChangedListener changedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushing the activity lets popAllActivity at logout finish it along with the others;
        // onDestroy pops it again.
        ActivityStackManager.getActivityStackManager().pushActivity(this);
        setContentView(R.layout.activity_home);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .fitsSystemWindows(true)
                .init();
        // EventBus throws if a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);// 订阅事件
        }
        // Must run before switchTab and setOnEvent, which use the bound views and would hit null
        // fields otherwise.
        unbinder = ButterKnife.bind(this);
        mContext = this;
        // Precondition: the launching intent must carry extras holding a Serializable SchoolModel
        // under "SchoolInfo".
        mSchool = (SchoolModel) getIntent().getExtras().getSerializable("SchoolInfo");
        // Global.mUser is shared state, replaced here from the stored "StudentModel" entry each
        // time the screen is created.
        Global.mUser = PreferceManager.getInsance().getObjectByKey("StudentModel", StudentModel.class);
        initFragment();
        // Selects the first tab, matching homeFragment, the fragment initFragment leaves shown.
        switchTab(0);
        initZhuMu();
        setOnEvent();
        updateVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentPosition is one-based: 1 (home) or 2 (course) get the fitted style, 3 (mine) gets
        // full screen. Reapplying it here restores the right style after returning from another
        // activity.
        if (currentPosition == 1 || currentPosition == 2) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * 设置全屏显示，不fitsSystemWindows
     */
    public void setFullScreen() {
        // Applies the same style the third tab uses but leaves currentPosition unchanged, so the
        // next onResume restores the style of the recorded tab.
        ImmersionBar.with(this)
                .fullScreen(true)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .init();
    }

    private void initFragment() {
        homeFragment = HomeFragment.getInstance(mSchool);
        mineFragment = new MineFragment();
        subjectFragment = new SubjectListFragment();
        fragmentManager = getSupportFragmentManager();
        // Adds all three fragments in one transaction and shows only the home fragment; this must
        // run once, because adding them again would stack duplicates in the container.
        fragmentManager.beginTransaction().add(R.id.fl_container, homeFragment)
                .add(R.id.fl_container, subjectFragment)
                .add(R.id.fl_container, mineFragment).hide(mineFragment).hide(subjectFragment).show(homeFragment).commit();
    }

    private void setOnEvent() {
        llNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmersionBar.with(HomeActivity.this)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(true)
                        .init();
                // Hides the other two fragments explicitly, since all three stay added and would
                // otherwise overlap.
                fragmentManager.beginTransaction().hide(mineFragment).hide(subjectFragment).show(homeFragment).commit();
                switchTab(0);
                // Stored one-based (home = 1), unlike the zero-based index passed to switchTab.
                currentPosition = 1;
            }
        });

        llCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmersionBar.with(HomeActivity.this)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(true)
                        .init();
                // Shows the subject list, the second tab; currentPosition becomes 2 below.
                fragmentManager.beginTransaction().hide(mineFragment).hide(homeFragment).show(subjectFragment).commit();
                switchTab(1);
                currentPosition = 2;
            }
        });

        llMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third tab is the only one drawn full screen without fitting system windows,
                // which onResume repeats when currentPosition is 3.
                ImmersionBar.with(HomeActivity.this)
                        .fullScreen(true)
                        .fitsSystemWindows(false)
                        .statusBarDarkFont(true)
                        .init();
                fragmentManager.beginTransaction().hide(subjectFragment).hide(homeFragment).show(mineFragment).commit();
                switchTab(2);
                currentPosition = 3;
            }
        });
    }

    /**
     * 切换Tab
     *
     * @param position 页面下标
     */
    public void changeTab(int position) {
        // Only 0 and 1 take this branch; any other value, including negatives or numbers above 2,
        // falls to the Mine tab. Example: changeTab(1) hides mine and home, shows subject, selects
        // tab 1 and sets currentPosition to 2, while changeTab(5) shows mine and sets 3.
        if (position == 0 || position == 1) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init();
            // The ternaries pick the pair: for 0 the subject list is hidden and home shown, for 1
            // the reverse.
            fragmentManager.beginTransaction().hide(mineFragment).hide(position == 0 ? subjectFragment : homeFragment)
                    .show(position == 0 ? homeFragment : subjectFragment).commit();
            switchTab(position);
            currentPosition = position + 1;
        } else {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .fitsSystemWindows(false)
                    .statusBarDarkFont(true)
                    .init();
            fragmentManager.beginTransaction().hide(subjectFragment).hide(homeFragment).show(mineFragment).commit();
            switchTab(2);
            currentPosition = 3;
        }

    }

    /**
     * 底下Tab的切换
     *
     * @param position 页面下标
     */
    private void switchTab(int position) {
        // Only 0, 1 and 2 change anything; for those, exactly one icon-and-label pair ends up
        // selected. Other values leave the current selection as it was.
        if (position == 0) {
            ivNavigation.setSelected(true);
            tvNavigation.setSelected(true);
            ivCourse.setSelected(false);
            tvCourse.setSelected(false);
            ivMine.setSelected(false);
            tvMine.setSelected(false);
        } else if (position == 1) {
            ivNavigation.setSelected(false);
            tvNavigation.setSelected(false);
            ivCourse.setSelected(true);
            tvCourse.setSelected(true);
            ivMine.setSelected(false);
            tvMine.setSelected(false);
        } else if (position == 2) {
            ivNavigation.setSelected(false);
            tvNavigation.setSelected(false);
            ivCourse.setSelected(false);
            tvCourse.setSelected(false);
            ivMine.setSelected(true);
            tvMine.setSelected(true);
        }
    }

    /**
     * 监听Window焦点变化
     */
    interface onWindowFocusChangedListener {
        /**
         * Called from this activity's onWindowFocusChanged with the same flag.
         */
        void onWindowFocusChanged(boolean hasFocus);
    }

    /**
     * Window焦点变化时通知监听者
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The listener is optional; when none is set only the superclass runs.
        if (changedListener != null) {
            changedListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Sticky delivery means a message posted before this activity registered is still handed over
     * on registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLogout(final String msg) {
        // Only this exact message opens the dialog; every other String event is ignored.
        if ("在别的设备登录".equals(msg)) {
            // The dialog cannot be cancelled, so the user's only way out is the re-login button.
            new CustomAlertDialog(HomeActivity.this).builder().setTitle("提示")
                    .setMsg("身份认证已过期，请重新登录").setCancelable(false)
                    .setOkButton("重新登录", 0, "#3E97E6", "#F2F4F5", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the stored school and token, finishes every tracked activity
                            // and opens login. The sticky event is then removed so the next
                            // subscriber to register does not receive it again.
                            PreferceManager.getInsance().saveObjectByKey("SchoolInfo", null);
                            PreferceManager.getInsance().saveValueBYkey("userToken", "");
                            ActivityStackManager.getActivityStackManager().popAllActivity();
                            startActivity(new Intent(HomeActivity.this, PasswordLoginActivity.class));
                            EventBus.getDefault().removeStickyEvent(msg);
                            finish();
                        }
                    }).show();
        }
    }

    private void initZhuMu() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();

        // The SDK is a process-wide singleton, so setup runs only when no earlier call has
        // initialized it.
        if (!sdk.isInitialized()) {
            sdk.initSDK(mContext,
                    "YOUR_APP_KEY",
                    "YOUR_APP_SECRET",
                    "launcher.zhumu.me",
                    new ZHUMUSdkInitializeListener() {
                        @Override
                        public void onZHUMUSdkInitializeResult(final int errorCode, final int internalErrorCode) {
                            // An errorCode of 0 means success; the domain is set after either
                            // outcome.
                            if (errorCode != 0) {
                                Logger.e("Failed to initialize ZHUMUSDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
                            } else {
                                Logger.d("Initialize ZHUMUSDK successfully.");
                            }

                            ZHUMUSdk.getInstance().setDomain("launcher.zhumu.me");
                            Log.e("domain", PTApp.getInstance().getZoomDomain());
                        }
                    });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnWindowFocusChangedListener(onWindowFocusChangedListener listener) {
        this.changedListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getActivityStackManager().popActivity(this);
        // Can be called only once: a second unbind throws IllegalStateException, because the
        // binding clears its target on the first call.
        unbinder.unbind();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Checked first so that unregistering an instance that is not registered is avoided.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);// 解注册订阅者
        }
    }

    /**
     * 检测升级
     */
    private void updateVersion() {
        // First of two chained requests: this one fetches the published version string, and
        // getDownLoadURL runs only when it differs.
        String url = Global.baseUrl + GlobalMethord.get_system_info;
        Map<String, String> params = new HashMap<>();
        params.put("key", "ClassAppVersionAndroid");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String appVersion = ViewHelper.getVersionName(mContext);
                String result = JsonUtils.pareseData(response);
                String androidVersion = JsonUtils.getStringValue(result, "context");
                // Any difference triggers the update, not only a newer version. Example: app
                // "1.2.0" against server "1.3.0" calls getDownLoadURL, and so would server
                // "1.1.0"; an empty server value skips the check.
                if (!TextUtils.isEmpty(androidVersion) && !appVersion.equals(androidVersion)) {
                    getDownLoadURL();
                }
            }

            // Failure and error responses do nothing, so the version check is silently skipped.
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String errorMsg) {
            }
        });
    }

    /**
     * 获取下载路径
     */
    private void getDownLoadURL() {
        // Same endpoint as updateVersion, queried with a different key to get the download
        // address.
        String url = Global.baseUrl + GlobalMethord.get_system_info;
        Map<String, String> params = new HashMap<>();
        params.put("key", "DownAppAndroid");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String result = JsonUtils.pareseData(response);
                final String downloadURL = JsonUtils.getStringValue(result, "context");
                // An empty address shows no dialog, so the update prompt is dropped.
                if (!TextUtils.isEmpty(downloadURL)) {
                    // The button labelled as the update sits in the cancel slot and opens the
                    // address with ACTION_VIEW. The ok slot, labelled as cancel, only restores the
                    // bar style. Both buttons reapply the fitted style with the navigation bar
                    // hidden.
                    new CustomAlertDialog(HomeActivity.this).builder().setTitle("提示")
                            .setMsg("检测到新版本，请更新版本").setCancelable(false)
                            .setCancleButton("更新", 0, "#3E97E6", "#FFFFFF", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(downloadURL));
                                    startActivity(intent);
                                    ImmersionBar.with(HomeActivity.this)
                                            .statusBarDarkFont(true)
                                            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                                            .fitsSystemWindows(true)
                                            .init();
                                }
                            }).setOkButton("取消", 0, "#a9a9a9", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImmersionBar.with(HomeActivity.this)
                                    .statusBarDarkFont(true)
                                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                                    .fitsSystemWindows(true)
                                    .init();
                        }
                    }).show();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String errorMsg) {
            }
        });
    }
}
