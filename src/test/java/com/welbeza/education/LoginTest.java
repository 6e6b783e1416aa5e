/*
 * Exercises the login, register and find-password screens end to end against the test server. Each
 * test fills fields and clicks buttons, then waits for the next screen, a toast or the server's
 * record of the SMS code sent. Screens opened through open are kept and destroyed after each test,
 * so their countdown timers stop. Requests go out on an OkHttp client, so waiting combines waitFor
 * polling, the dispatcher checks in answered and the round trip in settle. To simulate a lost
 * network, Global.baseUrl is pointed at a URL whose connections fail, then restored to the
 * server's URL.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.SchoolListActivity;
import com.welbeza.education.login.CodeLoginActivity;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.login.findPwd.FindPassWordActivity;
import com.welbeza.education.login.register.Register2Activity;
import com.welbeza.education.login.register.RegisterActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.qrcode.TechnologySupportActivity;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class LoginTest extends AppTestSupport {
    /**
     * Used for new accounts in the register flows, kept apart from PHONE, which the login tests
     * sign in with.
     */
    private static final String NEW_PHONE = "13900139000";
    /**
     * A base URL whose connections fail, used to make requests fail as they would without a
     * network.
     */
    private static final String OFFLINE = "http://127.0.0.1:1/api/";
    /**
     * Every controller made by open, destroyed in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Like start(), but kept so that onDestroy stops the countdown timers. */
    private <T extends Activity> T open(Class<T> type) {
        // setup takes the activity through create, start and resume before the looper is drained.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    @After
    public void closeScreens() {
        // Destroying each screen runs its onDestroy, so a countdown Timer from one test does not
        // keep ticking into the next.
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks and drains the looper so validation toasts and local screen starts are done. Network
     * answers still need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String getText(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types the phone, taps get-code, waits for the countdown's first tick; returns the code sent. */
    private String getCode(Activity a, String phone) {
        type(a, R.id.et_phone_num, phone);
        click(a, R.id.tv_get_code);
        // The pattern accepts labels from 0s to 59s, so neither the initial label nor 60s matches.
        // A match means the countdown has ticked, after which the code is read back from the
        // server.
        waitFor(() -> getText(a, R.id.tv_get_code).matches("[1-5]?[0-9]s"));
        return server.lastSmsCode(phone);
    }

    private static String waitStarted(Activity a) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = started(a)) != null);
        return i[0].getComponent().getClassName();
    }

    /** A round trip through the same client and server, so a request sent before it has been answered. */
    private static void settle() {
        // Sent after the checks, so any request a failed check had let through is answered before
        // the toasts are counted.
        post(GlobalMethord.get_white_list, new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeLogin() {
        CodeLoginActivity a = open(CodeLoginActivity.class);
        // The code the server sent for PHONE is typed in. The login must then store a non-empty
        // token and set Global.mUser to that phone.
        a.etCode.setText(getCode(a, PHONE));
        click(a, R.id.btn_login);
        assertEquals(SchoolListActivity.class.getName(), waitStarted(a));
        assertFalse(PreferceManager.getInsance().getValueBYkey("userToken").isEmpty());
        assertEquals(PHONE, Global.mUser.getPhone());
    }

    @Test
    public void passwordLogin() {
        PasswordLoginActivity a = open(PasswordLoginActivity.class);
        a.etNum.setText(PHONE);
        a.etPwd.setText(PASSWORD);
        click(a, R.id.btn_login);
        assertEquals(SchoolListActivity.class.getName(), waitStarted(a));
        assertEquals(PHONE, Global.mUser.getPhone());
    }

    // The password login's links, and an agreement page from a login screen
    @Test
    public void passwordLoginLinks() {
        PasswordLoginActivity a = open(PasswordLoginActivity.class);
        // ids and screens are parallel: the control at index i must start the screen at index i.
        int[] ids = {R.id.tv_login_code, R.id.ll_register, R.id.tv_find_password, R.id.tv_technology};
        Class<?>[] screens = {CodeLoginActivity.class, RegisterActivity.class, FindPassWordActivity.class,
                TechnologySupportActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), LaunchTest.startedName(a));
        }
        click(a, R.id.tv_privacyProtocol);
        Intent web = started(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私协议", web.getStringExtra("extral_title_webview_normal"));
        assertEquals("https://static.example/app/privacyProtocol.html", web.getStringExtra("extral_url_webview_normal"));
    }

    @Test
    public void register() throws Exception {
        // Both password fields are equal, so the second register step passes its checks and signs
        // the new account in.
        Register2Activity r2 = registerUpToPasswords();
        click(r2, R.id.btn_next);
        assertEquals(SchoolListActivity.class.getName(), waitStarted(r2));
        assertToast("注册成功");
        assertEquals(NEW_PHONE, Global.mUser.getPhone());
    }

    /** Invitation code, phone and SMS code on the first register screen, then the new password twice. */
    private Register2Activity registerUpToPasswords() throws Exception {
        RegisterActivity r = open(RegisterActivity.class);
        // An invitation code the server accepts. registerChecks shows that an unknown one is
        // rejected.
        r.etInvateCode.setText("XG2024");
        r.etCode.setText(getCode(r, NEW_PHONE));
        click(r, R.id.btn_next);
        // Moving to the second step needs the invitation code, the phone and the matching SMS
        // code.
        Register2Activity r2 = (Register2Activity) next(r);
        r2.etPwd.setText("abc123");
        r2.etRePwd.setText("abc123");
        return r2;
    }

    @Test
    public void findPassword() throws Exception {
        FindPassWordActivity f = open(FindPassWordActivity.class);
        // A fresh SMS code for PHONE. The new password is then used to log in again, so the reset
        // must have reached the server.
        type(f, R.id.et_code, getCode(f, PHONE));
        type(f, R.id.et_new_pwd, "654321");
        type(f, R.id.et_confirm_pwd, "654321");
        click(f, R.id.btn_confirm);
        waitFor(f::isFinishing);
        assertToast("密码重置成功，请重新登录");
        // After the reset the screen finishes, and password login is the next screen started.
        PasswordLoginActivity p = (PasswordLoginActivity) next(f);
        p.etNum.setText(PHONE);
        p.etPwd.setText("654321");
        click(p, R.id.btn_login);
        assertEquals(SchoolListActivity.class.getName(), waitStarted(p));
    }

    // Without network: the login says it failed, and so does the login after registering.
    @Test
    public void loginWithoutNetwork() throws Exception {
        PasswordLoginActivity p = open(PasswordLoginActivity.class);
        p.etNum.setText(PHONE);
        p.etPwd.setText(PASSWORD);
        // Switched after the fields are filled and before the click, so the login request meets
        // the failing URL.
        Global.baseUrl = OFFLINE;
        click(p, R.id.btn_login);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(p));

        Global.baseUrl = server.getBaseUrl();
        Register2Activity r2 = registerUpToPasswords();
        // Cleared so the wait below cannot be met by the toast left from the first half.
        ShadowToast.reset();
        r2.btnNext.performClick(); // registers; the network is gone before the answer
        // Switched only once the register request is out, so the login that follows registering is
        // the request that fails, and no screen is started.
        Global.baseUrl = OFFLINE;
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(r2));
    }

    // Login checks: toasts and no request; the code capped at 6; a server error shown as its message
    @Test
    public void loginChecks() {
        CodeLoginActivity c = open(CodeLoginActivity.class);
        click(c, R.id.btn_login);
        assertToast("手机号码不能为空！");
        // Ten digits, rejected before any request, first by get-code and then by login, each with
        // its own toast text.
        c.etNum.setText("1380013800");
        click(c, R.id.tv_get_code);
        assertToast("请输入正确的手机号");
        click(c, R.id.btn_login);
        assertToast("请输入正确的手机号！");
        c.etNum.setText(PHONE);
        click(c, R.id.btn_login);
        assertToast("验证码不能为空！");
        // Seven digits typed: the field shows a toast and keeps only the first six.
        c.etCode.setText("1234567");
        assertToast("验证码长度为6位数");
        assertEquals("123456", c.etCode.getText().toString());
        PasswordLoginActivity p = open(PasswordLoginActivity.class);
        p.etNum.setText(PHONE);
        click(p, R.id.btn_login);
        assertToast("密码不能为空！");
        // Eleven digits but starting with 2, so the format check rejects it even with a password
        // given.
        p.etNum.setText("23800138000");
        p.etPwd.setText(PASSWORD);
        click(p, R.id.btn_login);
        assertToast("请输入正确的手机号");
        settle();
        // One toast for each of the seven failed checks above. An eighth would mean a request had
        // been sent and answered.
        assertEquals(7, ShadowToast.shownToastCount());
        assertNull(started(c));
        // No code was recorded for the ten-digit number, so get-code never reached the server.
        assertNull(server.lastSmsCode("1380013800"));

        p.etNum.setText(PHONE);
        p.etPwd.setText("654321");
        click(p, R.id.btn_login);
        // A wrong password passes the local checks, so the server's error message becomes the
        // toast and the token stays empty.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(p));
        assertEquals("", PreferceManager.getInsance().getValueBYkey("userToken"));
    }

    // Register and find-password checks: toasts and no request; a server error shown as its message
    @Test
    public void registerChecks() {
        RegisterActivity r = open(RegisterActivity.class);
        click(r, R.id.tv_get_code);
        assertToast("邀请码不能为空");
        r.etInvateCode.setText("XG2024");
        click(r, R.id.tv_get_code);
        assertToast("手机号码不能为空");
        // Ten digits, rejected by the register screen's own format check.
        r.etNum.setText("1390013900");
        click(r, R.id.tv_get_code);
        assertToast("手机号码格式不正确");
        click(r, R.id.btn_next);
        assertToast("验证码不能为空");
        // Opened on its own, so its password checks run without data from the first step.
        Register2Activity r2 = open(Register2Activity.class);
        click(r2, R.id.btn_next);
        assertToast("新密码不能为空");
        r2.etPwd.setText("abc123");
        click(r2, R.id.btn_next);
        assertToast("确认新密码不能为空");
        r2.etRePwd.setText("abc124");
        click(r2, R.id.btn_next);
        assertToast("两次密码输入不一致");
        FindPassWordActivity f = open(FindPassWordActivity.class);
        type(f, R.id.et_phone_num, PHONE);
        type(f, R.id.et_code, "123456");
        type(f, R.id.et_new_pwd, "abc123");
        type(f, R.id.et_confirm_pwd, "abc124");
        click(f, R.id.btn_confirm);
        assertToast("两次密码输入不一致");
        settle();
        // Eight toasts for eight failed checks: no answered request added one.
        assertEquals(8, ShadowToast.shownToastCount());
        assertNull(started(r));
        assertNull(started(r2));

        // With an invitation code the server rejects, the get-code request fails and its message
        // is shown. The button shows its initial label again instead of counting down.
        r.etInvateCode.setText("NOPE");
        r.etNum.setText(NEW_PHONE);
        click(r, R.id.tv_get_code);
        waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", r.tvGetCode.getText().toString());
    }

    // Get code tapped twice before the answer, on all three screens: the count still drops a second a second.
    @Test
    public void getCodeTappedTwice() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(CodeLoginActivity.class, RegisterActivity.class,
                FindPassWordActivity.class)) {
            Activity a = open(type);
            String phone = phoneFor(a);
            type(a, R.id.et_phone_num, phone);
            click(a, R.id.tv_get_code);
            // A second tap before the answer. Had it started a second timer, the label would drop
            // about two seconds per second.
            click(a, R.id.tv_get_code);
            answered();
            waitFor(() -> getText(a, R.id.tv_get_code).matches("[1-5]?[0-9]s"));
            int from = seconds(a);
            // About 2.5 s of real time. One timer lowers the count by 2 or 3, while two timers
            // would lower it by about 5 and fail the at-most-3 check.
            long end = System.currentTimeMillis() + 2500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertTrue(from - seconds(a) <= 3);
        }
    }

    /** The phone to ask a code for on this screen; the register screen gets its invitation code first. */
    private static String phoneFor(Activity a) {
        // Every screen but register asks for PHONE.
        if (!(a instanceof RegisterActivity)) {
            return PHONE;
        }
        // The register screen checks the invitation code before the phone and uses NEW_PHONE, as
        // in the register flow.
        type(a, R.id.et_Invitation_Code, "XG2024");
        return NEW_PHONE;
    }

    private static int seconds(Activity a) {
        // A label such as 42s gives 42. This is valid only while the label is counting down.
        return Integer.parseInt(getText(a, R.id.tv_get_code).replace("s", ""));
    }

    /** Runs the main looper until every request sent is answered and its answer handled. */
    private static void answered() throws Exception {
        // Reads StringRequest's private client by reflection; get(null) works only because the
        // field is static.
        Field client = StringRequest.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // Done when no call is running or queued and the main looper is idle, so the callbacks
        // posted from the answers have run.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    // Get code, then the screen closed before the answer, on all three screens: the answer does no harm.
    @Test
    public void getCodeAnsweredAfterLeaving() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(RegisterActivity.class, CodeLoginActivity.class,
                FindPassWordActivity.class)) {
            // Built here rather than with open, since this test destroys the screen itself.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
            Activity a = c.get();
            String phone = phoneFor(a);
            type(a, R.id.et_phone_num, phone);
            a.findViewById(R.id.tv_get_code).performClick();
            // The screen is torn down before the get-code answer arrives, and answered then lets
            // that answer and its callback run. The test passes if nothing throws and the server
            // recorded the code.
            c.pause().stop().destroy();
            answered();
            assertTrue(server.lastSmsCode(phone) != null);
        }
    }

    // The get-code countdown on all three screens: counts down disabled, then comes back. The Timer runs on real
    // time, so after the first tick the seconds left are set to 1 rather than waiting 60 s.
    @Test
    public void getCodeCountdown() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(CodeLoginActivity.class, RegisterActivity.class,
                FindPassWordActivity.class)) {
            Activity a = open(type);
            String phone = phoneFor(a);
            TextView get = a.findViewById(R.id.tv_get_code);
            getCode(a, phone);
            assertFalse(get.isEnabled());
            // getDeclaredField looks only at the class itself, so each screen must declare its own
            // int time. Setting it to 1 after the first tick makes the next tick end the countdown
            // and enable the button with its initial label.
            Field time = type.getDeclaredField("time");
            time.setAccessible(true);
            time.setInt(a, 1);
            waitFor(get::isEnabled);
            assertEquals("获取验证码", get.getText().toString());
        }
    }
}
