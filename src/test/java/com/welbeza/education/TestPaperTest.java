/*
 * Drives TestPaperActivity on exercise 1 of the test server, a paper of five questions: single
 * choice, multiple choice, true/false, fill-in-the-blank and true/false. A student is signed in
 * before each test. Helpers tap views and idle the main looper, pick options, type into blanks,
 * and press next while waiting for the next question number. saved() reads back what the server
 * stored, which shows that an answer is sent when its question is left. popup() finds the result
 * window outside the activity's view tree. Submitting leads to a review screen that shows
 * verdicts, keys and explanations and ignores further answers.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbeza.education.course.TestPaperActivity;
import com.welbeza.education.course.model.AnswerModel;
import com.welbeza.education.course.model.QuestionModel;
import com.welbeza.education.course.model.TestPaperModel;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

public class TestPaperTest extends AppTestSupport {

    // Answer each type, saved, submit, result popup, review with answers, icons and the explanation video.
    @Test
    public void answerSubmitAndReview() throws Exception {
        TestPaperActivity a = open();
        // tvAllIndex holds only the total; the current number is in tvCurrentIndex, which go()
        // waits on.
        assertEquals("/5", a.tvAllIndex.getText().toString());
        assertEquals("单选题", a.tvCurrentType.getText().toString());
        assertEquals("1+1 等于多少？", a.tvQuestion.getText().toString());
        pick(a, 1);
        // List position 1 is the second option, shown as B.
        assertEquals("B", a.tvAnswerSelect.getText().toString());
        go(a, "2");
        assertEquals("多选题", a.tvCurrentType.getText().toString());
        pick(a, 0, 2);
        assertEquals("A,C", a.tvAnswerSelect.getText().toString());
        go(a, "3");
        tap(a.llJudgeRight);
        assertEquals("判断： 对", a.tvAnswerSelect.getText().toString());
        go(a, "4");
        assertEquals("3×4=___，10÷2=___。", a.tvQuestion.getText().toString());
        type(a, 0, "12");
        type(a, 1, "5"); // 焦点仍在最后一空，直接点下一题
        go(a, "5");
        tap(a.llJudgeRight);
        assertEquals("提交", a.btnNext.getText().toString());
        a.btnNext.performClick();
        waitFor(() -> popup(a) != null);
        // Worked reading: "101:1 2=true" is question 101, right, with option index 2 (B) chosen;
        // "105:0 1=true" is 对 picked for a question whose key is 错, the one wrong answer.
        assertEquals("101:1 2=true;102:1 1=true 3=true;103:1 1=true;104:1 1=12 2=5;105:0 1=true;", saved());

        View pop = popup(a);
        // Four right out of five gives 4/5 = 80%.
        assertEquals("正确率80%", text(pop, R.id.tv_rate_right));
        assertEquals("共5题正确4题", text(pop, R.id.tv_desc));
        GridView grid = pop.findViewById(R.id.grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("5", text(cell, R.id.tv));
        // Cell 4 is question 5, the wrong one, and takes the wrong background; cell 0, a right
        // answer, takes the selected style.
        assertEquals(R.drawable.shape_question_result_wrong, res(cell.findViewById(R.id.tv).getBackground()));
        assertEquals(R.drawable.shape_question_item_selectd,
                res(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv).getBackground()));

        tap(pop.findViewById(R.id.btn_check_result));
        assertTrue(a.isFinishing());
        // The result button finishes this screen and starts another TestPaperActivity for review,
        // which loads the paper again before its total shows.
        TestPaperActivity r = (TestPaperActivity) next(a);
        waitFor(() -> r.tvAllIndex.length() > 0);
        assertEquals(View.GONE, r.btnReset.getVisibility());
        assertEquals(View.VISIBLE, r.llDesc.getVisibility());
        assertEquals("1 加 1 等于 2。", r.tvDesc.getText().toString());
        verdict(r, true, "B", "B");
        assertEquals(View.VISIBLE, r.llVideoExplain.getVisibility());
        String url = "http://127.0.0.1:" + server.getPort() + "/files/explain1.mp4";
        // Registers a length of 65000 ms with no preparation delay for the explanation URL so the
        // shadow player can prepare it; 65000 ms is 1 min 5 s, shown as 01:05, and it also becomes
        // the seek bar maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(r, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        tap(r.surfaceView);
        waitFor(() -> r.tvTimeLenth.getText().toString().equals("01:05"));
        assertEquals(65000, r.seekBar.getMax());

        go(r, "2");
        verdict(r, true, "A,C", "A,C");
        // Question 2 has no explanation video, so its panel is hidden.
        assertEquals(View.GONE, r.llVideoExplain.getVisibility());
        go(r, "3");
        verdict(r, true, "判断： 对", "对");
        go(r, "4");
        // Fill-in answers are not in the answer text views, so only the icon is checked here and
        // the blanks are compared separately.
        verdict(r, true, null, null);
        assertEquals("12,5", blanks(r.lvCompletion));
        assertEquals("12,5", blanks(r.lvCompletionAnswer));
        go(r, "5");
        verdict(r, false, "判断： 对", "错");
        // On the last question in review, the next button reads 关闭 and closes the screen.
        assertEquals("关闭", r.btnNext.getText().toString());
        tap(r.btnNext);
        assertTrue(r.isFinishing());
    }

    // Wrong verdicts per type (the last blank still focused when sent); a submitted paper opens read-only.
    @Test
    public void wrongAnswersAndSubmittedPaper() throws Exception {
        TestPaperActivity a = open();
        pick(a, 0);
        go(a, "2");
        pick(a, 0, 1); // 少选了 C，多了 B
        go(a, "3");
        tap(a.llJudgeWrong);
        go(a, "4");
        type(a, 0, "13");
        type(a, 1, "5");
        go(a, "5");
        tap(a.btnNext); // 105 未作答，按"错"评，正好对
        waitFor(() -> popup(a) != null);
        // One right out of five gives 1/5 = 20%.
        assertEquals("正确率20%", text(popup(a), R.id.tv_rate_right));
        assertEquals("共5题正确1题", text(popup(a), R.id.tv_desc));

        // Opening the submitted paper again goes straight to review with the earlier answers.
        TestPaperActivity r = open();
        verdict(r, false, "A", "B");
        assertEquals(View.GONE, r.btnReset.getVisibility());
        // In review, picks and true/false taps are ignored, so the answer texts stay as submitted.
        pick(r, 1);
        assertEquals("A", r.tvAnswerSelect.getText().toString());
        go(r, "2");
        verdict(r, false, "A,B", "A,C");
        go(r, "3");
        verdict(r, false, "判断： 错", "对");
        tap(r.llJudgeRight);
        assertEquals("判断： 错", r.tvAnswerSelect.getText().toString());
        go(r, "4");
        verdict(r, false, null, null);
        assertEquals("13,5", blanks(r.lvCompletion));
        assertFalse(((ViewGroup) r.lvCompletion.getChildAt(0)).getChildAt(1).isEnabled());
        go(r, "5");
        verdict(r, true, "判断： 错", "错");
    }

    // 重置 clears the answer; a multiple choice with one answer only is refused before any request.
    @Test
    public void resetAndMultipleNeedsTwo() throws Exception {
        TestPaperActivity a = open();
        pick(a, 1);
        // Reset clears the answer text and returns the option row to its unselected drawable.
        tap(a.btnReset);
        assertEquals("", a.tvAnswerSelect.getText().toString());
        assertEquals(R.drawable.shape_question_select_item, res(index(a, 1).getBackground()));
        go(a, "2");
        pick(a, 0);
        tap(a.btnNext);
        // A single option on a multiple-choice question is refused with a toast, and the question
        // number stays at 2.
        assertEquals("多选题至少选两个答案", ShadowToast.getTextOfLatestToast());
        assertEquals("2", a.tvCurrentIndex.getText().toString());
        // Question 101 was sent when it was left after its reset, so it is stored as wrong with no
        // options.
        assertEquals("101:0;", saved());
        pick(a, 2);
        go(a, "3");
        tap(a.llJudgeRight);
        tap(a.btnReset);
        assertEquals("", a.tvAnswerSelect.getText().toString());
        go(a, "4");
        type(a, 0, "12");
        tap(a.btnReset);
        assertEquals(",", blanks(a.lvCompletion));
        go(a, "5");
        // A reset true/false is stored as option 1 false and reset blanks as empty values; 105 is
        // absent because it has not been left yet.
        assertEquals("101:0;102:1 1=true 3=true;103:0 1=false;104:0 1= 2=;", saved());
    }

    // Closing the screen frees the explanation video's player.
    @Test
    public void closingReleasesPlayer() throws Exception {
        // Built through an ActivityController so the test can drive pause, stop and destroy
        // itself.
        ActivityController<TestPaperActivity> c = Robolectric.buildActivity(TestPaperActivity.class,
                new Intent().putExtra("exercisesId", "1")).setup();
        tap(c.get().ivBack);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // END is the state a MediaPlayer enters after release(), so destroying the screen released
        // the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(CourseTest.mediaPlayer(c.get())).getState());
    }

    @Before
    public void signIn() {
        login();
    }

    private TestPaperActivity open() {
        TestPaperActivity a = start(TestPaperActivity.class, new Intent().putExtra("exercisesId", "1"));
        // The total is filled in once the paper arrives, so an empty total means it is still
        // loading.
        waitFor(() -> a.tvAllIndex.length() > 0);
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // Idling after the click runs the work the click posted to the main looper before the next
        // check.
        v.performClick();
        idle();
    }

    /** 点选项：列表里的那一行 */
    private static void pick(TestPaperActivity a, int... positions) {
        for (int p : positions) {
            ListView lv = a.lvQuestionItem;
            // Passes the row view at position p as the clicked child and p as its id, which holds
            // while all options are laid out; each pick idles so the list is rebound before the
            // next one.
            lv.performItemClick(lv.getChildAt(p), p, p);
            idle();
        }
    }

    private static TextView index(TestPaperActivity a, int p) {
        return a.lvQuestionItem.getChildAt(p).findViewById(R.id.tv_index);
    }

    /** 点进第 p 个空再输入 */
    private static void type(TestPaperActivity a, int p, String s) {
        EditText et = a.lvCompletion.getChildAt(p).findViewById(R.id.et_completion);
        // The blank is focused before typing, as a user's tap would do; the tests also send a
        // paper while the last blank is still focused.
        assertTrue(et.requestFocus());
        et.setText(s);
        idle();
    }

    private static String blanks(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Joins each row's blank text with commas, so two empty blanks give ",".
            sb.append(i > 0 ? "," : "").append(text(lv.getChildAt(i), R.id.et_completion));
        }
        return sb.toString();
    }

    /** 点下一题，等到第 index 题出现 */
    private static void go(TestPaperActivity a, String index) {
        a.btnNext.performClick();
        // Moving on can need a server reply, so the wait is on the new question number.
        waitFor(() -> a.tvCurrentIndex.getText().toString().equals(index));
    }

    private static void verdict(TestPaperActivity a, boolean right, String mine, String key) {
        assertEquals(right ? R.mipmap.icon_question_result_right : R.mipmap.icon_question_result_wrong,
                res(a.ivResult.getDrawable()));
        // A null answer skips the text checks; it is used for fill-in questions, whose answers are
        // compared through the blank lists.
        if (mine != null) {
            assertEquals(mine, a.tvAnswerSelect.getText().toString());
            assertEquals(key, a.tvRightAnswer.getText().toString());
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        // Robolectric records the resource id a drawable was created from, which lets backgrounds
        // and icons be compared by id.
        return shadowOf(d).getCreatedFromResId();
    }

    /** 弹出的结果窗口 */
    private static View popup(TestPaperActivity a) {
        // The result window is added to the window manager separately from the activity, so each
        // added root is searched for the rate text; null means the window is not shown yet.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.tv_rate_right) != null) {
                return v;
            }
        }
        return null;
    }

    /** 服务器存下的答案：题号:对错 index=result ... */
    private static String saved() {
        // Asks the server for paper 1 directly, so the string reflects what was sent, not what the
        // screen shows.
        TestPaperModel p = JsonUtils.fromJson(JsonUtils.pareseData(post(GlobalMethord.get_test_paper_info,
                Collections.singletonMap("id", "1"))), TestPaperModel.class);
        StringBuilder sb = new StringBuilder();
        for (AnswerModel s : p.getStplist()) {
            sb.append(s.getQuestion()).append(':').append(s.getResult());
            for (QuestionModel.SelectItem i : s.getAnswer()) {
                sb.append(' ').append(i.getIndex()).append('=').append(i.getResult());
            }
            sb.append(';');
        }
        return sb.toString();
    }
}
