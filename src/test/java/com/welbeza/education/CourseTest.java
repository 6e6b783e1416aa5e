/*
 * Drives the course list and replay screens under Robolectric against a local server, and also
 * checks the date and time helpers those screens use. openClass logs in when no token is saved,
 * fetches the class list and starts CourseListActivity with the chosen class, then returns once
 * the adapter holds the first page. The tests read rows through row, which scrolls a position into
 * view and waits until it is bound. openReplay registers video durations with the shadow media
 * player and follows the replay tap into VideoPlayActivity. Timing tests advance the main looper's
 * clock by hand, and one holds server replies in its queue to race a refresh against paging.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.suirui.zhumu.ZHUMUSdk;
import com.welbeza.education.adapter.CourseListAdapter;
import com.welbeza.education.course.CourseListActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.home.model.CourseModel;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.utils.DateUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.TimeFormater;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.video.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class CourseTest extends AppTestSupport {

    /** The class row tap: CourseListActivity for the student's class, its first page loaded (logged in once). */
    private CourseListActivity openClass(String id) {
        // A token saved by an earlier login is reused, so the login request runs only when none is
        // stored yet.
        if (PreferceManager.getInsance().getValueBYkey("userToken").isEmpty()) {
            login();
        }
        // The course screen reads the current school from Global, so it is set first, the way the
        // school list screen hands it on.
        Global.mSchool = firstSchool();
        Map<String, String> p = new HashMap<>();
        p.put("school", "1");
        // A page size of 100 brings back every class of school 1 in one reply, so the filter below
        // can find any id.
        p.put("pagesize", "100");
        // The list sits under "list" inside the reply's data. The get() throws
        // NoSuchElementException when no class has the id, which fails the test at once.
        ClassModel c = JsonUtils.jsonToList(JsonUtils.getStringValue(JsonUtils.pareseData(
                post(GlobalMethord.get_class_list, p)), "list"), ClassModel.class).stream()
                .filter(m -> m.getId().equals(id)).findFirst().get();
        // The screen takes the whole ClassModel as "ClassInfo" and the school code separately.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("ClassInfo", c).putExtra("schoolCode", "1");
        CourseListActivity a = start(CourseListActivity.class, intent);
        // Waiting for more than one item means the first page of lessons has been bound after the
        // header.
        waitFor(() -> a.rv.getAdapter().getItemCount() > 1);
        return a;
    }

    /** The row at an adapter position, scrolled into view and bound. */
    private static View row(RecyclerView rv, int pos) {
        // scrollToPosition only requests a layout. The view holder appears after the main looper
        // runs a layout pass, which waitFor drives.
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test // header, rows and the live button from the server's clock
    public void classHeaderAndLiveButtons() {
        CourseListActivity a = openClass("101");
        assertEquals("语文直播精讲班", a.tvName.getText().toString());
        assertEquals("语文", a.tvSubject.getText().toString());
        assertEquals("全视频直播", a.tvType.getText().toString());
        // The class date range depends on server data, so only its shape, yyyy.MM.dd-yyyy.MM.dd,
        // is checked.
        assertTrue(a.tvDate.getText().toString().matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
        assertEquals("19:00-21:00", a.tvTime.getText().toString());
        assertEquals("讲师王芳", a.tvTeacher.getText().toString());
        assertEquals("助教李明", a.tvHelper.getText().toString());
        // Position 0 is the header, positions 1 to 5 are lessons and position 6 is the footer.
        // Every lesson loop below therefore uses i + 1.
        assertEquals(7, a.rv.getAdapter().getItemCount()); // header, 5 lessons, end footer
        String[] live = {"课程已结束", "课程已结束", "进入教室", "进入教室", "未到开课时间"};
        for (int i = 0; i < 5; i++) {
            View r = row(a.rv, i + 1);
            assertEquals(live[i], text(r, R.id.tv_zhibo));
            assertEquals(live[i].equals("进入教室"), r.findViewById(R.id.tv_zhibo).isEnabled());
        }
        View r = row(a.rv, 3);
        assertEquals("3.作文立意", text(r, R.id.tv_class_name));
        assertEquals("开课中", text(r, R.id.tv_status));
        // The lesson start time is shown as yyyy-MM-dd HH:mm, checked by pattern because it comes
        // from the server's clock.
        assertTrue(text(r, R.id.tv_course_name).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("没有更多了", ((TextView) row(a.rv, 6)).getText().toString());
    }

    @Test // lessons come 10 a page; scrolling to the footer loads the rest, then the end
    public void lessonsPagedTenThenLoadMore() {
        CourseListActivity a = openClass("102");
        // Ten lessons per page: 1 header + 10 lessons + 1 footer = 12 items.
        assertEquals(12, a.rv.getAdapter().getItemCount()); // header, 10 lessons, footer
        assertEquals("加载中...", ((TextView) row(a.rv, 11)).getText().toString());
        // Binding the footer asks for page 2 one second later, so the looper's clock is moved on
        // by that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 14 = header + 12 lessons + footer, meaning page 2 brought 2 lessons. That is fewer than
        // 10, so paging ends.
        waitFor(() -> a.rv.getAdapter().getItemCount() == 14);
        assertEquals("12.期末复习", text(row(a.rv, 12), R.id.tv_class_name));
        assertEquals("没有更多了", ((TextView) row(a.rv, 13)).getText().toString());
    }

    @Test // pulled to refresh while page 2 is loading, the list is page 1 alone, in order
    public void refreshWhileLoadingMore() throws Exception {
        CourseListActivity a = openClass("102");
        CourseListAdapter adapter = (CourseListAdapter) a.rv.getAdapter();
        // Binding the footer schedules the page 2 request; the second of idle time below lets it
        // go out.
        row(a.rv, 11); // the footer asks for page 2 a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The paused message queue lets the test count pending main-thread messages without
        // running them.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        // The two extra messages are the page 2 reply and the time reply. Both are still unhandled
        // when the refresh starts, which is the race under test.
        waitForReplies(() -> queue.internalGetSize() >= queued + 2); // page 2 and the time, not yet handled
        // The first item is kept so the wait below can tell by identity when the refreshed page
        // has replaced the list.
        CourseModel first = adapter.getItem(0);
        // The refresh listener is private in SwipeRefreshLayout, so reflection reaches it and
        // calls onRefresh directly instead of simulating a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.refreshLayout)).onRefresh();
        // waitFor runs the looper, which handles the stale page 2 reply and the time reply as well
        // as the refresh.
        waitFor(() -> adapter.getItem(0) != first);
        assertEquals(1, adapter.getItem(0).getSortno());
        // Still 12 items, so the stale page 2 reply did not append its lessons after the refresh.
        assertEquals(12, adapter.getItemCount()); // header, 10 lessons, footer
    }

    /** Waits, without running the main looper, until replies from other threads are queued on it. */
    private static void waitForReplies(BooleanSupplier condition) throws InterruptedException {
        // At most 500 waits of 20 ms, about 10 s, matching waitFor's limit. The main looper is
        // never run here, so queued replies stay unhandled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // The condition is checked once more so that a timeout fails the test instead of returning
        // quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test // 进入教室 joins the lesson's meeting as the student
    public void joinLiveLesson() {
        CourseListActivity a = openClass("101");
        // The SDK is a singleton, so the join parameters checked below are read from the same
        // instance the adapter uses.
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        row(a.rv, 3).findViewById(R.id.tv_zhibo).performClick(); // a first tap initialises the SDK, as the adapter does
        waitFor(sdk::isInitialized);
        row(a.rv, 3).findViewById(R.id.tv_zhibo).performClick();
        // The check requires this lesson's meeting number, not only that some join parameters were
        // recorded.
        waitFor(() -> sdk.getMeetingService().getLastJoinMeetingParams() != null
                && "6801013".equals(sdk.getMeetingService().getLastJoinMeetingParams().meetingNo));
        // The display name is the logged-in student's name, and the password is the lesson's
        // meeting password.
        assertEquals("张小明", sdk.getMeetingService().getLastJoinMeetingParams().displayName);
        assertEquals("1013", sdk.getMeetingService().getLastJoinMeetingParams().password);
    }

    /** 回放 on the first past lesson of class 101, both lesson videos registered (1 min and 1 h 2 min 3 s). */
    private ActivityController<VideoPlayActivity> openReplay(CourseListActivity a) {
        // Videos are served beside the API. Replacing "/api/" with "/files/" in the base URL gives
        // their location.
        String files = Global.baseUrl.replace("/api/", "/files/");
        // 60000 ms is one minute, shown as "01:00".
        addMedia(files + "lesson1.mp4", 60000);
        // 3723000 ms = 3600000 + 120000 + 3000, that is 1 h 2 min 3 s, shown as "01:02:03".
        addMedia(files + "lesson2.mp4", 3723000);
        // Row 1 is the first lesson of class 101, which has already ended and so offers replay.
        row(a.rv, 1).findViewById(R.id.tv_huifang).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, which starts the playlist
        // request.
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        waitFor(() -> c.get().rv.getAdapter().getItemCount() == 2);
        return c;
    }

    private static void addMedia(String url, int ms) {
        // Registers the duration and a preparation delay of zero for this URL, so the shadow
        // player reports that length and finishes preparing as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @Test // play, pause, seek, end, switch lesson, rotate
    public void replay() {
        ActivityController<VideoPlayActivity> c = openReplay(openClass("101"));
        VideoPlayActivity v = c.get();
        assertEquals("讲师：王芳", v.tvTeacher.getText().toString());
        assertEquals("古诗词鉴赏", text(row(v.rv, 0), R.id.tv_name));
        assertEquals("现代文阅读", text(row(v.rv, 1), R.id.tv_name));

        v.ivBg.performClick(); // play
        // The total-time label shows once the player has prepared and reported 60000 ms.
        waitFor(() -> "01:00".equals(v.tvTimeLenth.getText().toString()));
        assertEquals(View.GONE, v.ivBg.getVisibility());
        // One second of looper time advances the shadow player's position, and the progress update
        // then shows "00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, v.ivPlay.getVisibility());
        assertEquals("00:01", v.tvCurrentTime.getText().toString());

        v.surfaceView.performClick(); // pause
        assertEquals(View.VISIBLE, v.ivPlay.getVisibility());
        // While paused, three more seconds of looper time leave the position at one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:01", v.tvCurrentTime.getText().toString());

        // A drag is replayed through the listener: start tracking, set the progress in
        // milliseconds, then stop tracking, which seeks to 50 s.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(v.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(v.seekBar);
        v.seekBar.setProgress(50000);
        drag.onStopTrackingTouch(v.seekBar);
        assertEquals("00:50", v.tvCurrentTime.getText().toString());
        v.surfaceView.performClick(); // resume from 50 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:51", v.tvCurrentTime.getText().toString());
        // 51 s + 10 s passes the 60 s length, so playback completes and the cover and play button
        // return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the end
        assertEquals(View.VISIBLE, v.ivBg.getVisibility());
        assertEquals(View.VISIBLE, v.ivPlay.getVisibility());

        row(v.rv, 1).performClick(); // switch lesson, then play it
        v.ivBg.performClick();
        waitFor(() -> "01:02:03".equals(v.tvTimeLenth.getText().toString()));
        assertEquals(v.getResources().getColor(R.color.appColor), ((TextView) row(v.rv, 1)
                .findViewById(R.id.tv_name)).getCurrentTextColor());

        // Full screen requests landscape and hides the scroll view under the player.
        v.ivZoom.performClick(); // full screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        assertEquals(View.GONE, v.scrollView.getVisibility());
        // The qualifiers and configurationChange apply the rotation that the requested orientation
        // asked for.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        v.onKeyDown(KeyEvent.KEYCODE_BACK, null); // back leaves full screen first
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
        assertEquals(View.VISIBLE, v.scrollView.getVisibility());
        assertFalse(v.isFinishing());
    }

    @Test // closing the replay screen frees its player
    public void replayClosedReleasesPlayer() throws Exception {
        ActivityController<VideoPlayActivity> c = openReplay(openClass("101"));
        VideoPlayActivity v = c.get();
        v.ivBg.performClick(); // play
        waitFor(() -> "01:00".equals(v.tvTimeLenth.getText().toString()));
        // In portrait, back finishes the replay screen.
        v.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(v.isFinishing());
        c.pause().stop().destroy();
        // The shadow player reaches END only after release(), so this shows that destroying the
        // screen released its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer(v)).getState());
    }

    /** The MediaPlayer behind a screen's aliPlayer. */
    static MediaPlayer mediaPlayer(Activity a) throws Exception {
        // getDeclaredField looks only at the activity's own runtime class, so a field declared in
        // a superclass would throw NoSuchFieldException.
        Field f = a.getClass().getDeclaredField("aliPlayer");
        f.setAccessible(true);
        Object player = f.get(a);
        // The MediaPlayer is read from the player object's field "mPlayer" in the same way, then
        // cast.
        Field m = player.getClass().getDeclaredField("mPlayer");
        m.setAccessible(true);
        return (MediaPlayer) m.get(player);
    }

    @Test // logged in elsewhere, on the replay screen: a 401 shows the re-login dialog; 重新登录 closes every screen for password login
    public void replayLoggedInElsewhere() throws Exception {
        login();
        PreferceManager.getInsance().saveObjectByKey("StudentModel", Global.mUser); // as the login screens do
        // Home is started so that it is open when the re-login dialog asks every screen to close.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("SchoolInfo", firstSchool())).setup();
        // Waiting for home's update dialog shows that its startup requests have been answered
        // before the race-free steps below.
        dialog("检测到新版本，请更新版本"); // home's requests are answered
        // The token saved by login() above means openClass does not log in again.
        CourseListActivity a = openClass("101");
        VideoPlayActivity v = openReplay(a).get();
        Map<String, String> m = new HashMap<>();
        m.put("account", PHONE);
        m.put("password", PASSWORD);
        // A second login issues a new token, so the server answers the replay screen's next
        // request with 401.
        post(GlobalMethord.pwd_login, m); // a login elsewhere revokes the saved token
        v.ivBg.performClick();
        dialog("身份认证已过期，请重新登录").findViewById(R.id.btn_alert_ok).performClick();
        // next() skips permission requests and starts the password login screen that the dialog
        // opened.
        Activity login = next(v);
        assertEquals(PasswordLoginActivity.class, login.getClass());
        assertTrue(home.get().isFinishing());
        assertTrue(a.isFinishing());
        assertTrue(v.isFinishing());
        assertFalse(login.isFinishing());
        // Destroying home takes it off EventBus, so it does not receive events meant for later
        // tests.
        home.destroy(); // leaves EventBus
    }

    @Test // the live window: opens exactly 20 minutes before begin, still open exactly at the end
    public void liveWindowBoundaries() {
        String begin = "2024-05-06 19:30:00";
        // The live window opens 20 minutes before the lesson begins.
        String open = ViewHelper.getBeforeMinutesTime(begin, 20);
        assertEquals("2024-05-06 19:10:00", open);
        long opens = DateUtils.dateToUnixTimestamp(open);
        // compareDateWithNow returns 1 when the given time is before the timestamp, 0 when they
        // are equal and -1 when it is after. For example, one second before opening gives 1, and
        // one second after the end gives -1.
        assertEquals(1, DateUtils.compareDateWithNow(opens, "2024-05-06 19:09:59"));
        assertEquals(0, DateUtils.compareDateWithNow(opens, "2024-05-06 19:10:00"));
        long ends = DateUtils.dateToUnixTimestamp("2024-05-06 21:00:00");
        assertEquals(0, DateUtils.compareDateWithNow(ends, "2024-05-06 21:00:00"));
        assertEquals(-1, DateUtils.compareDateWithNow(ends, "2024-05-06 21:00:01"));
        // A time without a date does not parse, and dateToUnixTimestamp yields 0.
        assertEquals(0, DateUtils.dateToUnixTimestamp("19:30"));
        assertEquals("2024-05-06 19:30", ViewHelper.convertStrToFormatDateStr(begin, "yyyy-MM-dd HH:mm"));
        // A date without a time is read as midnight, and an empty string stays empty.
        assertEquals("2024-05-06 00:00", ViewHelper.convertStrToFormatDateStr("2024-05-06", "yyyy-MM-dd HH:mm"));
        assertEquals("", ViewHelper.convertStrToFormatDateStr("", "yyyy-MM-dd HH:mm"));
    }

    @Test // the player's time labels
    public void formatMs() {
        // Milliseconds are cut down to whole seconds, so 999 ms shows "00:00". Hours appear only
        // from 3600000 ms, which switches the format to HH:mm:ss.
        assertEquals("00:00", TimeFormater.formatMs(999));
        assertEquals("59:59", TimeFormater.formatMs(3599999));
        assertEquals("01:00:00", TimeFormater.formatMs(3600000));
    }
}
