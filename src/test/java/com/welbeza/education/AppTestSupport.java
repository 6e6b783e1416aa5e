package com.welbeza.education;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import stubserver.StubServer;

/**
 * Shared by the tests: a fresh server stand-in per test with Global.baseUrl pointed at it, waiting for replies on the
 * main looper, and the starting student's login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port; getBaseUrl() reports the one actually taken.
        server = new StubServer(0);
        // Every global is reset per test so one test's login, school or sticky event never reaches
        // the next.
        Global.baseUrl = server.getBaseUrl();
        Global.mUser = new StudentModel();
        Global.mSchool = new SchoolModel();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit shared by every wait built on this method.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs callbacks that network threads have posted to the main thread, so the condition
            // sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met at the last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the latest dialog shows the given alert message, and returns it. */
    protected static Dialog dialog(String msg) {
        // Matches the message too, because an earlier dialog can still be the latest one while it
        // shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && msg.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg))
                .getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /** Posts through the app's request layer and returns the reply body, whichever callback got it. */
    protected static String post(String path, Object params) {
        // One-element array so the callback can hand the body out; null means no reply yet.
        final String[] reply = new String[1];
        StringRequest.postAsyn(Global.baseUrl + path, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A marker so the wait also ends on a network error; a body that is literally
                // "failure" looks the same.
                reply[0] = "failure";
            }

            @Override
            public void onResponseCodeErro(String response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Logs the starting student in as the login screens do: token saved, Global.mUser set. */
    protected void login() {
        Map<String, String> map = new HashMap<>();
        map.put("account", PHONE);
        map.put("password", PASSWORD);
        map.put("client", "4");
        String data = JsonUtils.pareseData(post(GlobalMethord.pwd_login, map));
        // The token is stored before the next request goes out, so that request runs as the
        // logged-in student.
        PreferceManager.getInsance().saveValueBYkey("userToken", JsonUtils.getStringValue(data, "token"));
        Global.mUser = JsonUtils.fromJson(JsonUtils.pareseData(post(GlobalMethord.get_student_info,
                new HashMap<>())), StudentModel.class);
    }

    /** The student's first school, as SchoolListActivity hands it to HomeActivity. */
    protected SchoolModel firstSchool() {
        // get(0) throws when the student has no school.
        return JsonUtils.jsonToList(JsonUtils.pareseData(post(GlobalMethord.get_school_list, new Object())),
                SchoolModel.class).get(0);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during create, such as the first requests, before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen the activity started next, skipping permission requests; null when none. */
    protected static Intent started(Activity a) {
        Intent intent;
        do {
            // Intents with no component, such as permission requests, are skipped until a real
            // screen or null turns up.
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The screen the given activity started, started in turn. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        assertTrue("nothing started", intent != null);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}
