/*
 * Drives SchoolListActivity against the test server after login(). list() opens the screen and
 * waits for the student's two schools, name() reads a row's title, and join() fills in and submits
 * the class-code dialog. The tests check choosing a school, saving it and marking it on the next
 * visit, and joining a class by code.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welbeza.education.home.HomeActivity;
import com.welbeza.education.home.SchoolListActivity;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.manager.PreferceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SchoolListTest extends AppTestSupport {

    /** Types the code into the open join dialog and taps join. */
    static void join(FragmentActivity a, String code) {
        // Idling first runs the pending fragment transaction so the dialog can be found by its
        // tag; idling again runs what the join click posted.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("JoinClassDialogFragment");
        ((EditText) d.getDialog().findViewById(R.id.et_code)).setText(code);
        d.getDialog().findViewById(R.id.btn_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(SchoolListActivity a, int row) {
        // getChildAt counts the attached row views, which match list positions here because list()
        // waits until all rows exist.
        return ((TextView) a.lv.getChildAt(row).findViewById(R.id.tv_school_name)).getText().toString();
    }

    private SchoolListActivity list() {
        SchoolListActivity a = start(SchoolListActivity.class, new Intent());
        waitFor(() -> a.lv.getChildCount() == 2);
        return a;
    }

    // the student's schools, a tap opens home with it and saves it; the saved one is marked next time
    @Test
    public void chooseSchool() {
        login();
        SchoolListActivity a = list();
        assertEquals("星光培训学校", name(a, 0));
        assertEquals("启航教育", name(a, 1));
        // Row 1 is unmarked before the tap, so the marking checked on the second screen below
        // comes from this choice.
        assertFalse(a.lv.getChildAt(1).findViewById(R.id.ll_item).isSelected());
        a.lv.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("启航教育", ((SchoolModel) intent.getSerializableExtra("SchoolInfo")).getCompanyabb());
        // The chosen school is stored under the same key as the intent extra, and id 2 is the
        // second school's.
        assertEquals("2", PreferceManager.getInsance().getObjectByKey("SchoolInfo", SchoolModel.class).getId());
        assertTrue(a.isFinishing());
        // A second screen reads the saved school and marks both the row and its name text, leaving
        // the other rows unmarked.
        SchoolListActivity b = list();
        assertTrue(b.lv.getChildAt(1).findViewById(R.id.ll_item).isSelected());
        assertTrue(b.lv.getChildAt(1).findViewById(R.id.tv_school_name).isSelected());
        assertFalse(b.lv.getChildAt(0).findViewById(R.id.ll_item).isSelected());
    }

    // join by class code: empty and unknown codes get their messages, a known one adds its school
    @Test
    public void joinClass() {
        login();
        SchoolListActivity a = list();
        a.tvJoin.performClick();
        join(a, "");
        // Checked without a wait: the empty code is refused at once.
        assertEquals("请输入课程邀请码", ShadowToast.getTextOfLatestToast());
        join(a, "NO999");
        // An unknown code gets its message from the server, so this check has to wait.
        waitFor(() -> "班级码不存在".equals(ShadowToast.getTextOfLatestToast()));
        join(a, "SF301");
        waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful join reloads the list, which gains a third row for the joined school.
        waitFor(() -> a.lv.getChildCount() == 3);
        assertEquals("博雅学堂", name(a, 2));
        // The dialog is looked up again because it stays open after a join; only the cancel icon
        // removes it.
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("JoinClassDialogFragment");
        d.getDialog().findViewById(R.id.ic_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("JoinClassDialogFragment"));
    }
}
