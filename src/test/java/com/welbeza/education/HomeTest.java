package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.course.CourseListActivity;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.ClassListFragment;
import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.HomeFragment;
import com.welbeza.education.home.MineFragment;
import com.welbeza.education.home.SchoolListActivity;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.qrcode.TechnologySupportActivity;
import com.welbeza.education.subject.SubjectListActivity;
import com.welbeza.education.subject.SubjectListFragment;
import com.welbeza.education.view.ScaleTabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTest extends AppTestSupport {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy(); // leaves EventBus
        }
    }

    /** Logs in, taps the school list's row, starts home and gives it the window focus HomeFragment waits for. */
    private HomeFragment home(int row) {
        // Each call logs in again; rows 0 and 1 are the student's two schools.
        login();
        SchoolListActivity list = start(SchoolListActivity.class, new Intent());
        // Both school rows must be laid out before one is tapped.
        waitFor(() -> list.lv.getChildCount() == 2);
        list.lv.getChildAt(row).findViewById(R.id.ll_item).performClick();
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().windowFocusChanged(true);
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments in the order added: 0 home, 1 courses, 2 mine.
        return (HomeFragment) fragment(0);
    }

    private Fragment fragment(int i) {
        return home.getSupportFragmentManager().getFragments().get(i);
    }

    private static RecyclerView tab(HomeFragment f, int i) {
        return ((ClassListFragment) ((FragmentPagerAdapter) f.viewPager.getAdapter()).getItem(i)).rvList;
    }

    /** The class names in the list's rows. */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Null items, such as the footer, are skipped.
            if (adapter.getItem(i) != null) {
                names.add(((ClassModel) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    private static void waitNames(RecyclerView rv, String... names) {
        waitFor(() -> names(rv).equals(Arrays.asList(names)));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the filter popup's grid cell. */
    private static void pick(int i) {
        GridView grid = popup().getContentView().findViewById(R.id.grid_view);
        // The cell is built fresh from the adapter, because the grid may not have laid out its
        // children yet.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** A pull on the refresh layout as its listener gets it (Robolectric never ends the spinner animation). */
    private static void pull(SwipeRefreshLayout v) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
    }

    /** Waits until the view shows the given file of the server stand-in. */
    private static void shows(ImageView iv, String file) {
        // The expected image is decoded from a path relative to the working directory, so tests
        // must run from the module folder.
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeFile("stubs/server/data/files/" + file)));
    }

    // name, banner, subject grid with dots, four class tabs, pinned strip, pull to refresh
    @Test
    public void homeTab() throws Exception {
        HomeFragment f = home(0);
        assertEquals("星光培训学校", f.tvSchoolName.getText().toString());
        ViewPager banner = (ViewPager) f.banner.getChildAt(0);
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(3, banner.getAdapter().getCount());
        shows((ImageView) banner.getChildAt(0), "banner1.png");
        waitFor(() -> f.rvSubject.getAdapter() != null);
        // Five cells show at once, so 7 subjects make 2 indicator dots and 2 subjects make 1.
        assertEquals(7, f.rvSubject.getAdapter().getItemCount());
        assertEquals(2, f.indicatorView.getChildCount());
        assertEquals(4, f.viewPager.getAdapter().getCount());
        // The first tab's first page is full, at 10 rows.
        waitFor(() -> names(tab(f, 0)).size() == 10);
        waitNames(tab(f, 1), "语文直播精讲班", "化学直播提高班", "数学直播冲刺班");
        waitNames(tab(f, 3), "英语面授口语班", "素描面授班", "书写面授班", "化学实验面授班");
        tab(f, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("语文直播精讲班", ((ClassModel) intent.getSerializableExtra("ClassInfo")).getName());
        f.tabLayoutTop.getChildAt(2).performClick();
        assertEquals(2, f.viewPager.getCurrentItem());
        // The pinned strip stays hidden until the page scrolls past the inline tabs; 5000 is past
        // them.
        assertEquals(View.GONE, f.tabLayoutTop.getVisibility());
        f.scrollView.scrollTo(0, 5000);
        assertEquals(View.VISIBLE, f.tabLayoutTop.getVisibility());
        assertEquals(View.GONE, f.tabLayout.getVisibility());
        f.scrollView.scrollTo(0, 0);
        assertEquals(View.GONE, f.tabLayoutTop.getVisibility());
        Map<String, String> code = new HashMap<>(); // a class joined elsewhere shows after a pull to refresh
        code.put("code", "SW114");
        post(GlobalMethord.join_class, code);
        pull(f.refreshLayout);
        waitFor(() -> names(tab(f, 1)).contains("生物直播班"));
    }

    // a school without images gets the default banner by key; two subjects make one dot
    @Test
    public void defaultBanner() {
        HomeFragment f = home(1);
        assertEquals("启航教育", f.tvSchoolName.getText().toString());
        ViewPager banner = (ViewPager) f.banner.getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(1, banner.getAdapter().getCount());
        shows((ImageView) banner.getChildAt(0), "banner0.png");
        waitFor(() -> f.indicatorView.getChildCount() == 1);
    }

    // a load-more page of fewer than 10 rows ends paging, the footer shows the end
    @Test
    public void classListPagingEnds() {
        RecyclerView rv = tab(home(0), 0);
        waitFor(() -> names(rv).size() == 10);
        rv.scrollToPosition(10);
        // The second page brings 2 rows, fewer than 10, which ends paging: 10 + 2 = 12.
        waitFor(() -> names(rv).size() == 12);
        rv.scrollToPosition(12);
        // Gives the footer time to switch to its end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View footer = rv.findViewHolderForAdapterPosition(12).itemView;
        assertEquals("没有更多了", ((TextView) footer).getText().toString());
        // 12 rows + 1 footer = 13.
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    // a tab strip's listener hears the tab left, then the tab tapped
    @Test
    public void scaleTabListener() {
        ScaleTabLayout strip = new ScaleTabLayout(RuntimeEnvironment.getApplication());
        strip.setTitleList(Arrays.asList("全部课程", "点播课程", "面授课程"));
        strip.setDefaultSelectPosition(0);
        List<Integer> heard = new ArrayList<>();
        // The listener gets the tab left, then the tab tapped, in that order.
        strip.addOnScaleTabSelectedListener((last, current) -> heard.addAll(Arrays.asList(last, current)));
        strip.getChildAt(2).performClick();
        assertEquals(Arrays.asList(0, 2), heard);
    }

    // pulled to refresh while a tab's page 2 is loading, the tab still ends with both pages
    @Test
    public void refreshWhileLoadingMore() throws Exception {
        HomeFragment f = home(0);
        RecyclerView rv = tab(f, 0);
        waitFor(() -> names(rv).size() == 10);
        Object first = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0);
        rv.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle(); // the footer asks for page 2
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        // The loop sleeps without idling the looper, so page 2's reply stays queued, not handled;
        // after 10 s it moves on without failing.
        for (int i = 0; i < 500 && queue.internalGetSize() == queued; i++) {
            Thread.sleep(20); // until page 2's reply is queued, not yet handled
        }
        pull(f.refreshLayout);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0) != first);
        // After the refresh, loading more again ends with both pages, 12 rows.
        waitFor(() -> names(rv).size() == 12);
    }

    // a tap on the subject grid opens its classes, filtered by type then by another subject
    @Test
    public void subjectClasses() throws Exception {
        HomeFragment f = home(0);
        // Five cells shown; child 1 is the second subject.
        waitFor(() -> f.rvSubject.getChildCount() == 5);
        f.rvSubject.getChildAt(1).performClick();
        SubjectListActivity a = (SubjectListActivity) next(home);
        assertEquals("数学", a.tvSubject.getText().toString());
        waitNames(a.rvList, "数学点播基础班", "数学直播冲刺班");
        a.llClass.performClick();
        // A second tap closes the popup the first tap opened.
        a.llClass.performClick();
        assertFalse(popup().isShowing());
        a.llClass.performClick();
        pick(2);
        assertEquals("点播课程", a.tvClass.getText().toString());
        waitNames(a.rvList, "数学点播基础班");
        a.llSubject.performClick();
        waitFor(() -> popup().isShowing());
        pick(2);
        assertEquals("英语", a.tvSubject.getText().toString());
        waitNames(a.rvList, "英语语法点播班");
        a.llClass.performClick(); // two types picked before the first reply: the list is the last one's
        pick(0);
        a.llClass.performClick();
        pick(3);
        waitNames(a.rvList, "英语面授口语班");
    }

    // the course tab lists the school's classes, filtered by type and subject
    @Test
    public void courseTab() {
        home(0);
        // The course tab creates fragment 1.
        home.llCourse.performClick();
        SubjectListFragment s = (SubjectListFragment) fragment(1);
        waitFor(() -> names(s.rvList).size() == 10);
        s.llClass.performClick();
        pick(3);
        waitNames(s.rvList, "英语面授口语班", "素描面授班", "书写面授班", "化学实验面授班");
        s.llSubject.performClick();
        waitFor(() -> popup().isShowing());
        pick(5);
        assertEquals("化学", s.tvSubject.getText().toString());
        waitNames(s.rvList, "化学实验面授班");
        s.llClass.performClick(); // two types picked before the first reply: the list is the last one's
        pick(0);
        s.llClass.performClick();
        pick(1);
        waitNames(s.rvList, "化学直播提高班");
    }

    // bottom tabs (leaving the course tab closes its filter popup), Mine's back-home, changeTab by index
    @Test
    public void bottomTabs() {
        home(0);
        home.llCourse.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(0).isHidden() && !fragment(1).isHidden() && home.tvCourse.isSelected());
        ((SubjectListFragment) fragment(1)).llClass.performClick();
        assertTrue(popup().isShowing());
        home.llMine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the course tab dismisses its open filter popup.
        assertFalse(popup().isShowing());
        assertTrue(fragment(1).isHidden() && !fragment(2).isHidden() && home.tvMine.isSelected());
        ((MineFragment) fragment(2)).llBackHome.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!fragment(0).isHidden() && fragment(2).isHidden() && home.tvNavigation.isSelected());
        assertFalse(home.tvMine.isSelected());
        home.changeTab(1); // by index, as Mine's back-home asks for 0
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(0).isHidden() && !fragment(1).isHidden() && home.tvCourse.isSelected());
        home.changeTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(1).isHidden() && !fragment(2).isHidden() && home.tvMine.isSelected());
    }

    // a class code joined from home refreshes the class tabs
    @Test
    public void joinClassFromHome() {
        HomeFragment f = home(0);
        waitFor(() -> names(tab(f, 1)).size() == 3);
        f.tvJoin.performClick();
        SchoolListTest.join(home, "SW114");
        waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> names(tab(f, 1)).contains("生物直播班"));
    }

    // change school opens the list; back there returns home with the saved school
    @Test
    public void changeSchool() throws Exception {
        home(0).ivChangeSchool.performClick();
        // Changing school finishes home before the list opens.
        assertTrue(home.isFinishing());
        Activity list = next(home);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Back from the list restarts home with the school saved earlier, id "1" from row 0.
        assertEquals("1", ((SchoolModel) intent.getSerializableExtra("SchoolInfo")).getId());
    }

    // the school QR code from home's QR control
    @Test
    public void schoolQrCode() throws Exception {
        home(0).ivQrCode.performClick();
        Activity qr = next(home);
        assertEquals("星光培训学校", ((TextView) qr.findViewById(R.id.tv_school_name)).getText().toString());
        shows(qr.findViewById(R.id.iv_qr_code), "qr1.png");
    }

    // technical support image by key
    @Test
    public void technologySupport() {
        shows(start(TechnologySupportActivity.class, new Intent()).iv, "support_qr.png");
    }

    // the server's version differs from the app's: the update dialog opens the download
    @Test
    public void newVersion() {
        home(0);
        Dialog d = dialog("检测到新版本，请更新版本");
        d.findViewById(R.id.btn_alert_cancle).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The download URL comes from the base URL with "/api/" swapped for the apk path under
        // "/files/".
        assertEquals(server.getBaseUrl().replace("/api/", "/files/education.apk"), intent.getDataString());
        assertFalse(d.isShowing());
    }

    // logged in elsewhere: a refresh answered 401 shows the re-login dialog
    @Test
    public void loggedInElsewhere() throws Exception {
        HomeFragment f = home(0);
        // Waiting for this dialog makes sure home's startup requests are done before the token is
        // revoked.
        dialog("检测到新版本，请更新版本");
        Map<String, String> map = new HashMap<>();
        map.put("account", PHONE);
        map.put("password", PASSWORD);
        map.put("client", "4");
        post(GlobalMethord.pwd_login, map);
        pull(f.refreshLayout);
        dialog("身份认证已过期，请重新登录").findViewById(R.id.btn_alert_ok).performClick();
        // Re-login clears the saved school and leaves the token empty, not null.
        assertNull(PreferceManager.getInsance().getObjectByKey("SchoolInfo", SchoolModel.class));
        assertEquals("", PreferceManager.getInsance().getValueBYkey("userToken"));
        assertEquals(PasswordLoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
