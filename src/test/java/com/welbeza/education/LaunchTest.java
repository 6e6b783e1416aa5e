/*
 * Drives WelcomeActivity under Robolectric through its two gates: the agreement dialog, shown
 * until the user agrees, and the permission request, whose result starts a two-second delay before
 * routing. The main looper is advanced by hand with idle and idleFor, so the delay is measured in
 * looper time rather than waited out. State shared between launches lives in PreferceManager. The
 * isAgreePolicy flag decides whether the dialog shows, while userToken and the saved SchoolInfo
 * decide the target screen, and the tests set or clear them before each start.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.SchoolListActivity;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.launcher.WelcomeActivity;
import com.welbeza.education.login.CodeLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

public class LaunchTest extends AppTestSupport {

    /**
     * Returns the class name of the intent that started() returns, or null when it returns none.
     * LoginTest reuses it for its own screens.
     */
    static String startedName(Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Clicks a view inside the dialog and drains the main looper, so any screen start or finish
     * the click posts has happened before the caller asserts.
     */
    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The agreement dialog: declining closes and the dialog returns, the link opens its page, agreeing opens SMS login.
    @Test
    public void agreementDialogUntilAgreed() throws Exception {
        WelcomeActivity w = start(WelcomeActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("服务协议和隐私政策", ((TextView) d.findViewById(R.id.tv_alert_title)).getText().toString());
        // In this dialog btn_alert_ok is the decline path: the launch activity finishes and no
        // screen is started.
        tap(d, R.id.btn_alert_ok);
        assertTrue(w.isFinishing());
        assertNull(started(w));

        w = start(WelcomeActivity.class, null);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView msg = d.findViewById(R.id.tv_alert_msg);
        Spanned text = (Spanned) msg.getText();
        // Calls onClick of the first clickable span in the message directly with the message view;
        // that span opens the agreement page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(msg);
        Activity web = next(w);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://static.edu-portal.example/app/registrationProtocol.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Here btn_alert_cancle is the agree path. Tapping it on the dialog still held from the
        // second launch closes it, starts SMS login and finishes the launcher.
        tap(d, R.id.btn_alert_cancle);
        assertFalse(d.isShowing());
        assertEquals(CodeLoginActivity.class.getName(), startedName(w));
        assertTrue(w.isFinishing());

        start(WelcomeActivity.class, null);
        // After agreeing, the third launch shows no dialog, so the count of shown dialogs stays at
        // the two from the first two launches.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    // The routes: permission asked; 2 s after the grant: saved school -> home, token -> school list, else SMS login.
    @Test
    public void routesAfterPermissions() throws Exception {
        // Agreement is already saved, so no dialog is involved. login() leaves a token and
        // firstSchool a school to route to.
        PreferceManager.getInsance().saveValueBYkey("isAgreePolicy", true);
        login();
        SchoolModel school = firstSchool();
        PreferceManager.getInsance().saveObjectByKey("SchoolInfo", school);
        WelcomeActivity w = start(WelcomeActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted.
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // At 1900 ms the route has not fired. Another 100 ms reaches the 2000 ms delay, and
        // HomeActivity is started with the saved school in the SchoolInfo extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started(w));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = started(w);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(school.getId(), ((SchoolModel) home.getSerializableExtra("SchoolInfo")).getId());
        assertTrue(w.isFinishing());

        // The permissions granted on the application above stay granted, so these launches go
        // straight to the delay. With no school but a token the launch goes to the school list,
        // and with an empty token it goes to SMS login.
        PreferceManager.getInsance().saveObjectByKey("SchoolInfo", null);
        assertEquals(SchoolListActivity.class.getName(), routeOfLaunch());
        PreferceManager.getInsance().saveValueBYkey("userToken", "");
        assertEquals(CodeLoginActivity.class.getName(), routeOfLaunch());
    }

    // The permissions refused, the launch still goes on 2 s later, without asking again.
    @Test
    public void routesAfterPermissionsDenied() {
        PreferceManager.getInsance().saveValueBYkey("isAgreePolicy", true);
        WelcomeActivity w = start(WelcomeActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Filled with PERMISSION_DENIED, since a fresh array would read as all granted.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CodeLoginActivity.class.getName(), startedName(w));
        // The same request object is still the last one, so the refusal did not trigger a second
        // request.
        assertSame(asked, shadowOf(w).getLastRequestedPermission());
    }

    // Agreeing within the 2 s after the grant opens SMS login once.
    @Test
    public void agreeWithinTwoSecondsOfGrant() {
        // isAgreePolicy is not set here, so the agreement dialog is showing while the permission
        // request is answered.
        WelcomeActivity w = start(WelcomeActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        w.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the two-second delay, agreeing starts SMS login at once.
        tap(ShadowDialog.getLatestDialog(), R.id.btn_alert_cancle);
        // Running past the end of the delay lets the delayed route fire. The null check after the
        // first started intent shows that it did not open a second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CodeLoginActivity.class.getName(), startedName(w));
        assertNull(started(w));
    }

    /** Launch with the permissions already granted and let the two seconds pass. */
    private static String routeOfLaunch() {
        // Starts a fresh WelcomeActivity, runs the looper through the two-second delay and reports
        // which screen it opened, or null.
        WelcomeActivity w = start(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return startedName(w);
    }
}
