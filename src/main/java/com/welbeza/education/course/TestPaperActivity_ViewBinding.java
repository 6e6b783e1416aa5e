/*
 * Looks up TestPaperActivity's views by id and stores them in its fields, then sets all of them
 * back to null on unbind. The one-argument constructor searches the activity window's decor view,
 * and the two-argument form accepts any root view that holds the same ids. unbind clears the
 * stored target first, so a second call throws instead of clearing twice.
 */
package com.welbeza.education.course;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welbeza.education.R;
import com.welbeza.education.view.NoScrollListView;

public class TestPaperActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind and null afterwards, which is how a repeated unbind is
   * detected.
   */
  private TestPaperActivity target;

  @UiThread
  public TestPaperActivity_ViewBinding(TestPaperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestPaperActivity_ViewBinding(TestPaperActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class fails at binding time with
    // a message naming the field, so layout changes must keep these ids and view types.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.tvCurrentIndex = Utils.findRequiredViewAsType(source, R.id.tv_current_index, "field 'tvCurrentIndex'", TextView.class);
    target.tvAllIndex = Utils.findRequiredViewAsType(source, R.id.tv_all_index, "field 'tvAllIndex'", TextView.class);
    target.tvCurrentType = Utils.findRequiredViewAsType(source, R.id.tv_current_type, "field 'tvCurrentType'", TextView.class);
    // The three question lists are typed as NoScrollListView, so their layout entries must use
    // that class and not a plain ListView.
    target.lvQuestionItem = Utils.findRequiredViewAsType(source, R.id.lv_question_item, "field 'lvQuestionItem'", NoScrollListView.class);
    target.lvCompletion = Utils.findRequiredViewAsType(source, R.id.lv_completion, "field 'lvCompletion'", NoScrollListView.class);
    target.lvCompletionAnswer = Utils.findRequiredViewAsType(source, R.id.lv_completion_answer, "field 'lvCompletionAnswer'", NoScrollListView.class);
    target.btnLast = Utils.findRequiredViewAsType(source, R.id.btn_last, "field 'btnLast'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
    target.tvAnswerSelect = Utils.findRequiredViewAsType(source, R.id.tv_answer_select, "field 'tvAnswerSelect'", TextView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'ivResult'", ImageView.class);
    target.tvAnswerTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_title, "field 'tvAnswerTitle'", TextView.class);
    target.tvRightAnswer = Utils.findRequiredViewAsType(source, R.id.tv_right_answer, "field 'tvRightAnswer'", TextView.class);
    target.llJudge = Utils.findRequiredViewAsType(source, R.id.ll_judge, "field 'llJudge'", LinearLayout.class);
    target.llJudgeRight = Utils.findRequiredViewAsType(source, R.id.ll_judge_right, "field 'llJudgeRight'", LinearLayout.class);
    target.llJudgeWrong = Utils.findRequiredViewAsType(source, R.id.ll_judge_wrong, "field 'llJudgeWrong'", LinearLayout.class);
    target.ivJudgeRight = Utils.findRequiredViewAsType(source, R.id.iv_judge_right, "field 'ivJudgeRight'", ImageView.class);
    // Several fields do not share their id's name: ivQuestion reads iv_src_question, ivPlay reads
    // playOrPause, seekBar reads tv_progess, and tvCurrentTime and tvTimeLenth read tv_start_time
    // and tv_end_time. Renaming a field or an id means changing the matching pair here.
    target.ivQuestion = Utils.findRequiredViewAsType(source, R.id.iv_src_question, "field 'ivQuestion'", ImageView.class);
    target.ivJudgeWrong = Utils.findRequiredViewAsType(source, R.id.iv_judge_wrong, "field 'ivJudgeWrong'", ImageView.class);
    target.llVideoExplain = Utils.findRequiredViewAsType(source, R.id.ll_video_explain, "field 'llVideoExplain'", LinearLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.playOrPause, "field 'ivPlay'", ImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.tv_progess, "field 'seekBar'", SeekBar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvCurrentTime'", TextView.class);
    target.tvTimeLenth = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvTimeLenth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestPaperActivity target = this.target;
    // This check runs before anything is cleared, so a repeated call fails and leaves every field
    // untouched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is set to null so the activity no longer holds its views; code in the activity
    // must not use these fields after unbind.
    target.ivBack = null;
    target.tvQuestion = null;
    target.gridView = null;
    target.tvCurrentIndex = null;
    target.tvAllIndex = null;
    target.tvCurrentType = null;
    target.lvQuestionItem = null;
    target.lvCompletion = null;
    target.lvCompletionAnswer = null;
    target.btnLast = null;
    target.btnNext = null;
    target.btnReset = null;
    target.tvAnswerSelect = null;
    target.llDesc = null;
    target.tvDesc = null;
    target.ivResult = null;
    target.tvAnswerTitle = null;
    target.tvRightAnswer = null;
    target.llJudge = null;
    target.llJudgeRight = null;
    target.llJudgeWrong = null;
    target.ivJudgeRight = null;
    target.ivQuestion = null;
    target.ivJudgeWrong = null;
    target.llVideoExplain = null;
    target.ivPlay = null;
    target.ivBg = null;
    target.seekBar = null;
    target.surfaceView = null;
    target.tvCurrentTime = null;
    target.tvTimeLenth = null;
  }
}
