/*
 * Shows a test paper one question at a time and handles two modes, chosen by the server's
 * submitted flag stored in isSubmit. The paper is fetched by the id passed in the intent, and
 * saved answers from stplist are merged into questionList. In answering mode, the next and
 * previous buttons first post the current question's answer, then move. On the last question the
 * whole paper is submitted, refetched and summed up in a popup. In review mode the buttons only
 * navigate, and each question shows its correct answer plus an optional video explanation played
 * through AliPlayer. Much of the state is shared: currentPos, answerList, editTexts and the items
 * inside questionList are read and changed by the handlers, the adapters and the network callbacks
 * alike.
 */
package com.welbeza.education.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.base.BoeryunViewHolder;
import com.welbeza.education.base.CommanAdapter;
import com.welbeza.education.course.model.AnswerModel;
import com.welbeza.education.course.model.QuestionModel;
import com.welbeza.education.course.model.TestPaperModel;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.StringUtils;
import com.welbeza.education.utils.TimeFormater;
import com.welbeza.education.utils.android.KeyBoardUtils;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.video.VideoModel;
import com.welbeza.education.view.NoScrollListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Uses one layout for both answering and reviewing; isSubmit decides which controls respond and
 * which result views are shown.
 */
public class TestPaperActivity extends BaseActivity {
    private Context mContext;
    //布局控件
    @BindView(R.id.iv_back) public ImageView ivBack;
    @BindView(R.id.tv_current_index) public TextView tvCurrentIndex;
    @BindView(R.id.tv_all_index) public TextView tvAllIndex;
    @BindView(R.id.tv_current_type) public TextView tvCurrentType;
    @BindView(R.id.tv_progess) public SeekBar seekBar;
    @BindView(R.id.grid_view) public GridView gridView;
    @BindView(R.id.tv_question) public TextView tvQuestion;
    @BindView(R.id.iv_src_question) public ImageView ivQuestion;
    @BindView(R.id.tv_desc) public TextView tvDesc;
    @BindView(R.id.ll_judge) public LinearLayout llJudge;
    @BindView(R.id.iv_judge_right) public ImageView ivJudgeRight;
    @BindView(R.id.ll_judge_right) public LinearLayout llJudgeRight;
    @BindView(R.id.ll_judge_wrong) public LinearLayout llJudgeWrong;
    @BindView(R.id.iv_judge_wrong) public ImageView ivJudgeWrong;
    @BindView(R.id.lv_question_item) public NoScrollListView lvQuestionItem;//普通单选题多选题选项
    @BindView(R.id.lv_completion) public NoScrollListView lvCompletion;//填空题答案选项

    // 涉及到正确答案
    @BindView(R.id.lv_completion_answer) public NoScrollListView lvCompletionAnswer;//填空题答案选题
    @BindView(R.id.tv_answer_title) public TextView tvAnswerTitle;//答案标题
    @BindView(R.id.tv_answer_select) public TextView tvAnswerSelect;//我的选择
    @BindView(R.id.tv_right_answer) public TextView tvRightAnswer;//正确答案
    @BindView(R.id.btn_reset) public Button btnReset;
    @BindView(R.id.btn_last) public Button btnLast;
    @BindView(R.id.btn_next) public Button btnNext;
    @BindView(R.id.ll_desc) public LinearLayout llDesc;
    @BindView(R.id.iv_result) public ImageView ivResult;
    @BindView(R.id.ll_video_explain) public LinearLayout llVideoExplain;

    //数据对象
    private TestPaperModel mTestPaper;//原始数据
    /**
     * Taken straight from mTestPaper, and its items are changed in place to hold selections and
     * typed text, so currentPos indexes into this list everywhere.
     */
    private List<QuestionModel> questionList;//模拟的试题数据

    //自定义参数
    private int currentPos = 0;
    /**
     * Comes from the "exercisesId" extra, is sent as "id" by both paper requests, and is passed
     * again when the screen reopens itself for review.
     */
    private String paperId;
    private boolean isReset = false;
    /**
     * Set from the server's submitted flag on the first load; while true, selections are locked
     * and navigation sends no requests.
     */
    private boolean isSubmit = false;
    /**
     * Filled by the fill-in adapter as rows bind; submitQuestion reads each field's tagged item
     * from it, and resetAnswer clears it.
     */
    private List<EditText> editTexts = new ArrayList<>();//重置清空对象
    /**
     * Holds the answers for the current question, sent as JSON by submitQuestion and cleared after
     * a successful post.
     */
    private List<QuestionModel.SelectItem> answerList = new ArrayList<>();

    private PopupWindow submitSuccessPop;//展示

    //loadAdapter
    private CommanAdapter<QuestionModel> indexAdapter;
    private CommanAdapter<QuestionModel.SelectItem> itemAdapter;
    private AliPlayer aliPlayer;
    @BindView(R.id.surface_view) public SurfaceView surfaceView;
    @BindView(R.id.playOrPause)public ImageView ivPlay;
    @BindView(R.id.tv_start_time)public TextView tvCurrentTime;
    @BindView(R.id.tv_end_time)public TextView tvTimeLenth;
    @BindView(R.id.iv_bg)public ImageView ivBg;

    /**
     * Set by initQuestionLayout so getVideo knows which question's explanation video to request.
     */
    private QuestionModel mCurrentQuestion;

    /**
     * Last playback position in milliseconds, reported by the player's info callback.
     */
    private long mCurrentPosition = 0;//当前视频播放的时间
    /**
     * Mirrors the player state through the state listener; updateState and resetVideoState branch
     * on it instead of asking the player.
     */
    private int mPlayerState = IPlayer.idle;            //播放器当前状态
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper);
        // initAliPlayer must come before setOnEvent, because setOnEvent registers listeners on
        // aliPlayer and would fail if it were still null.
        mContext = this;
        initAliPlayer();
        getIntentData();
        setOnEvent();
    }

    /**
     * 重要接收数据
     */
    private void getIntentData() {
        // With no extras, no request is made and the screen stays unfilled.
        if (getIntent().getExtras() != null) {
            paperId = getIntent().getStringExtra("exercisesId");
            //请求网络获取数据
            getTestPaperInfo(false);
        }
    }

    /**
     * Holds the first URL returned by getVideo.
     */
    private String videoUrl = "";

    /**
     * 填充试题数据
     */
    private void initResultData() {
        // Review mode shows the answer area and result icon and hides reset, since a submitted
        // paper cannot be changed.
        if(isSubmit){
            llDesc.setVisibility(View.VISIBLE);
            btnReset.setVisibility(View.GONE);
            ivResult.setVisibility(View.VISIBLE);
        }
        questionList = mTestPaper.getQuestionlist();
        // Marks each question from its saved answer, matching the question id as a string against
        // the answer's question field; every answer is checked against every question.
        for (AnswerModel answer : mTestPaper.getStplist()) {
            for (QuestionModel question : questionList) {
                if (String.valueOf(question.getId()).equals(answer.getQuestion())) {
                    // A saved result of 1 counts as correct, and isRight later decides the grid
                    // colour and the result icon.
                    question.setRight(answer.getResult()==1);
                    // For choice questions, each saved option index marks the option with the same
                    // index as selected.
                    if(question.getType()==1 || question.getType()==2){
                        for (QuestionModel.SelectItem answerItem : answer.getAnswer()) {
                            for (QuestionModel.SelectItem item : question.getItem()) {
                                if(answerItem.getIndex().equals(item.getIndex())){
                                    item.setSelect(true);
                                }
                            }
                        }
                    }else if(question.getType()==3){
                        // For true/false questions only the first saved entry is read; its "true"
                        // result is stored as 对 in the first item's context, which
                        // initQuestionLayout reads to highlight the choice.
                        if("true".equals(answer.getAnswer().get(0).getResult())){
                            question.getItem().get(0).setContext("对");
                        }else{
                            question.getItem().get(0).setContext("错");
                        }

                    }else if(question.getType()==4){
                        // For fill-in questions, each saved text is copied into the context of the
                        // blank with the same index.
                        for (QuestionModel.SelectItem answerItem : answer.getAnswer()) {
                            for (QuestionModel.SelectItem item : question.getItem()) {
                                if(answerItem.getIndex().equals(item.getIndex())){
                                    item.setContext(answerItem.getResult());
                                }
                            }
                        }
                    }
                }
            }
        }
        // The grid adapter is built after marking so its colours reflect isRight; the first
        // question is shown next, which needs questionList to be non-empty.
        indexAdapter = getIndexAdapter();
        gridView.setAdapter(indexAdapter);
        //初始化第一题
        initQuestionLayout(questionList.get(0));
    }

    /**
     * 填充题目
     *
     * @param question
     *  type：题目类型（1：单选、2：多选、3：判断、4：填空）
     */
    private void initQuestionLayout(QuestionModel question) {
        // Stored for getVideo, which needs the id of the question on screen.
        mCurrentQuestion = question;
        //设置标题等
        tvCurrentIndex.setText(String.valueOf(questionList.indexOf(question) + 1));
        tvAllIndex.setText("/" + questionList.size());
        tvCurrentType.setText(getQuestionTypeByPosition(questionList.indexOf(question)));

        // replaceAll takes a regex, so the dollar sign is escaped; "1+1=$blank" is shown as
        // "1+1=___".
        tvQuestion.setText(question.getTitle().replaceAll("\\$blank","___"));//展示

        tvDesc.setText(question.getDesc());
        // Hidden by default; only the fill-in branch below shows it again.
        lvCompletion.setVisibility(View.GONE);//初始化隐藏答案选择的listView
        if(!TextUtils.isEmpty(question.getImg())){
            ivQuestion.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displyImage(question.getImg(),ivQuestion);//加载题目图片
        }else{
            ivQuestion.setVisibility(View.GONE);
        }

        // In review mode the correct answer is filled in first, then the result icon and the
        // colour of the user's answer follow isRight.
        if (isSubmit) {
            //填充正确答案
            showRightAnwer();
            if(question.isRight()){
                ivResult.setImageResource(R.mipmap.icon_question_result_right);
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.appColor));
                tvAnswerSelect.setTextColor(getResources().getColor(R.color.appColor));
            }else{
                ivResult.setImageResource(R.mipmap.icon_question_result_wrong);
                tvAnswerTitle.setTextColor(Color.parseColor("#FF5B3D"));
                tvAnswerSelect.setTextColor(Color.parseColor("#FF5B3D"));
            }
        }
        //如果是最后一个问题
        if (currentPos == questionList.size() - 1) {
            // On the last question the same button either closes the review or submits the paper;
            // on other questions it moves forward.
            if (isSubmit) {
                btnNext.setText("关闭");
            } else {
                btnNext.setText("提交");
            }
        } else {
            btnNext.setText("下一题");
        }
        //展示题目
        if (question.getType()==1 || question.getType()==2) {//单选多选
            // Options already selected, from saved answers or an earlier visit, are added to
            // answerList so they are sent again if left unchanged.
            lvQuestionItem.setVisibility(View.VISIBLE);
            llJudge.setVisibility(View.GONE);
            tvAnswerSelect.setVisibility(View.VISIBLE);
            itemAdapter = getItemAdapter(question.getItem());
            lvQuestionItem.setAdapter(itemAdapter);
            for (QuestionModel.SelectItem item : question.getItem()) {
                if(item.isSelect()){
                    answerList.add(item);
                }
            }
            showMySelectAnswer();
        } else if (question.getType()==3) {//判断
            lvQuestionItem.setVisibility(View.GONE);
            llJudge.setVisibility(View.VISIBLE);
            tvAnswerSelect.setVisibility(View.VISIBLE);
            // True/false questions keep the choice in the first item's context; if it is neither 对
            // nor 错, the icons and the text are left as they were.
            QuestionModel.SelectItem item = questionList.get(currentPos).getItem().get(0);
            answerList.add(item);
            if("对".equals(item.getContext())){
                ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_select));
                ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                tvAnswerSelect.setText("判断： 对");
            }else if("错".equals(item.getContext())){
                ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_select));
                tvAnswerSelect.setText("判断： 错");
            }
        } else if(question.getType()==4){
            // Fill-in questions show only the blank list, bound with isAnswer false so the fields
            // hold the user's own text.
            lvQuestionItem.setVisibility(View.GONE);
            llJudge.setVisibility(View.GONE);
            tvAnswerSelect.setVisibility(View.GONE);
            lvCompletion.setVisibility(View.VISIBLE);
            lvCompletion.setAdapter(getCompletionAdapter(question.getItem(),false));
        }
    }

    /**
     * 网络请求获取详细的试卷信息
     */
    private void getTestPaperInfo(final boolean isCheckResult) {
        // isCheckResult is false for the first load, which builds the screen, and true after a
        // paper submission, which only shows the result popup from the freshly scored data.
        String url = Global.baseUrl + GlobalMethord.get_test_paper_info;
        Map<String, String> param = new HashMap<>();
        param.put("id", paperId);
        StringRequest.postAsyn(url, param, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // If parsing yields null, nothing happens and the screen is left as it was.
                mTestPaper = JsonUtils.fromJson(JsonUtils.pareseData(response), TestPaperModel.class);
                if (mTestPaper != null) {
                    if(!isCheckResult){
                        // Reopening a paper the server reports as submitted puts the screen into
                        // read-only review.
                        isSubmit = mTestPaper.isStpsubmit();
                        initResultData();
                    }else{
                        showSuccessPopwindow();
                    }
                }
            }
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
            }
            @Override
            public void onResponseCodeErro(String response) {
                ToastUtils.showShort(JsonUtils.parseMessage(response));
            }
        });
    }

    /**
     * //提交试卷
     */
    private void submitPaper() {
        // Only the paper id is posted; on success the paper is fetched again so the popup uses the
        // server's scored stplist.
        String url = Global.baseUrl + GlobalMethord.submit_paper;
        Map<String, String> param = new HashMap<>();
        param.put("id", paperId);
        StringRequest.postAsyn(url, param, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                getTestPaperInfo(true);
            }

            @Override
            public void onResponseCodeErro(String response) {
                ToastUtils.showShort(JsonUtils.parseMessage(response));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
            }
        });
    }

    /**
     * 提交单题答案
     */
    private void submitQuestion(final boolean isNext){
        // isNext is true from the next button and false from the previous one; the move happens
        // only after the server accepts the answer.
        String url = Global.baseUrl + GlobalMethord.submit_question;
        int type = questionList.get(currentPos).getType();
        // Fill-in answers are not collected while typing, so all blank items are added here; the
        // focus listener misses the field that still has focus, so each field's text is copied first.
        if(type==4){
            for (EditText et : editTexts) {
                ((QuestionModel.SelectItem) et.getTag()).setContext(et.getText().toString());
                ((QuestionModel.SelectItem) et.getTag()).setResult(et.getText().toString());
            }
            answerList.addAll(questionList.get(currentPos).getItem());
        }else if(type==1 || type==2){
            // Each chosen option is marked with result "true" before the list is serialised.
            for (QuestionModel.SelectItem item : answerList) {
                item.setResult("true");
            }
        }
        // The body carries the paper id, the question id as a string, and answerList as JSON.
        Map map = new HashMap<>();
        map.put("testpaper",mTestPaper.getId());
        map.put("question",questionList.get(currentPos).getId()+"");
        map.put("answer",JsonUtils.toJson(answerList));
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // After a successful post the selection text, the list and the true/false icons
                // are cleared, so the next question starts empty.
                tvAnswerSelect.setText("");
                answerList.clear();
                ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                // The done flag turns this question's number to the done colour in the index grid.
                questionList.get(currentPos).setDone(true);
                // Forward from the last question closes the keyboard after 100 ms and submits the
                // whole paper instead of moving.
                if(isNext && currentPos==questionList.size()-1){
                    ivBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyBoardUtils.closeKeybord(ivBack,mContext);
                        }
                    },100);
                   submitPaper();
                }else if(isNext && currentPos!=questionList.size()-1){
                    currentPos++;
                    initQuestionLayout(questionList.get(currentPos));
                    indexAdapter.notifyDataSetChanged();
                }else{
                    // This branch runs only for the previous button, whose handler already ensures
                    // currentPos is above zero.
                    currentPos--;
                    initQuestionLayout(questionList.get(currentPos));
                    indexAdapter.notifyDataSetChanged();
                }
                // The click handlers disable the buttons to block repeat posts, and every callback
                // turns them back on.
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
            }

            @Override
            public void onResponseCodeErro(String response) {
                ToastUtils.showShort(JsonUtils.parseMessage(response));
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
            }
        });
    }


    /**
     * 重置题目，清空掉数据
     */
    private void resetAnswer() {
        // Clears only the current question's answer; nothing is sent to the server.
        answerList.clear();
        int type = questionList.get(currentPos).getType();
        if(type == 1||type==2){
            for (QuestionModel.SelectItem item : questionList.get(currentPos).getItem()) {
                item.setSelect(false);
            }
            // The adapter is rebuilt so every option redraws as unselected.
            lvQuestionItem.setAdapter(getItemAdapter(questionList.get(currentPos).getItem()));
            tvAnswerSelect.setText("");
        }else if(type==3){
            tvAnswerSelect.setText("");
            ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
            ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));

        }else if(type==4){
            // The old fields get empty focus listeners, so a focus change on a discarded field
            // cannot copy its old text back into items emptied below.
            for (EditText text : editTexts) {
                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                    }
                });
            }
            editTexts.clear();
            for (QuestionModel.SelectItem item : questionList.get(currentPos).getItem()) {
                item.setContext("");
                item.setResult("");

            }
            // A new adapter is set after the items are emptied, and it fills editTexts again with
            // the new fields.
            isReset = true;
            lvCompletion.setAdapter(getCompletionAdapter(questionList.get(currentPos).getItem(),false));
        }
    }

    /**
     * 事件设置
     */
    private void setOnEvent() {
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择题目
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //选择答案
        lvQuestionItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In review mode taps on options are ignored so saved selections cannot change.
                if(isSubmit){
                    return;
                }
                // The tapped row position is used directly as an index into the question's item
                // list.
                QuestionModel.SelectItem item = questionList.get(currentPos).getItem().get(position);
                //如果是单选
                if (questionList.get(currentPos).getType() == 1) {
                    // Single choice clears every option first, so answerList ends up holding only
                    // the tapped one.
                    for (QuestionModel.SelectItem item1 : questionList.get(currentPos).getItem()) {
                        item1.setSelect(false);
                    }
                    item.setSelect(true);
                    answerList.clear();
                    item.setResult("true");
                    answerList.add(item);
                } else if (questionList.get(currentPos).getType() == 2) {//多选
                    // Multiple choice toggles the tapped option, adding it to answerList when
                    // selected and removing it when cleared.
                    item.setSelect(!item.isSelect());
                    if (item.isSelect()) {
                        item.setResult("true");
                        answerList.add(item);
                    } else {
                        answerList.remove(item);
                    }
                }
                // The selection text is rebuilt and the adapter replaced so the option colours
                // follow the new state.
                showMySelectAnswer();
                lvQuestionItem.setAdapter(getItemAdapter(questionList.get(currentPos).getItem()));
            }
        });
        //上一步
        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In review mode the previous button only moves back locally and resets the video;
                // at the first question it does nothing.
                if(isSubmit){
                    if(currentPos!=0){
                        currentPos--;
                        initQuestionLayout(questionList.get(currentPos));
                        indexAdapter.notifyDataSetChanged();
                        resetVideoState();
                    }
                }else{
                    // In answering mode, going back also posts the current answer first, after the
                    // multiple-choice check.
                    if(currentPos!=0 && isMutiQuestionCanSubmit()){
                        btnLast.setEnabled(false);
                        submitQuestion(false);
                    }
                }
            }
        });
        //下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In review mode the next button moves forward or, on the last question, closes
                // the screen.
                if(isSubmit){
                    if(currentPos!=questionList.size()-1){
                        currentPos++;
                        initQuestionLayout(questionList.get(currentPos));
                        indexAdapter.notifyDataSetChanged();
                        resetVideoState();
                    }else{
                        finish();
                    }
                }else{
                    // Passes only when the multiple-choice rule holds; the button stays disabled
                    // until submitQuestion's callback runs.
                    if(isMutiQuestionCanSubmit()){
                        btnNext.setEnabled(false);
                        submitQuestion(true);
                    }
                }
            }
        });
        //重置
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAnswer();
            }
        });
        //点击对
        llJudgeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSubmit){
                    return;
                }
                // Choosing 对 replaces answerList with one new entry of index "1" and result
                // "true", and writes 对 to the first item so revisiting shows the choice.
                ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_select));
                ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                answerList.clear();
                QuestionModel.SelectItem item = new QuestionModel.SelectItem();
                item.setIndex("1");
                item.setResult("true");
                answerList.add(item);
                tvAnswerSelect.setText("判断： 对");
                QuestionModel.SelectItem item1 = questionList.get(currentPos).getItem().get(0);
                item1.setContext("对");
            }
        });

        //点击错
        llJudgeWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSubmit){
                    return;
                }
                // Same as the 对 handler, but with result "false" and 错 stored in the first item.
                ivJudgeRight.setBackground(getResources().getDrawable(R.drawable.shape_judge_unselect));
                ivJudgeWrong.setBackground(getResources().getDrawable(R.drawable.shape_judge_select));
                answerList.clear();
                QuestionModel.SelectItem item = new QuestionModel.SelectItem();
                item.setIndex("1");
                item.setResult("false");
                answerList.add(item);
                tvAnswerSelect.setText("判断： 错");
                QuestionModel.SelectItem item1 = questionList.get(currentPos).getItem().get(0);
                item1.setContext("错");
            }
        });

        //视频状态监听
        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // Only recorded here; other methods read it to decide what a tap or a question
                // change should do.
                mPlayerState = newState;

            }
        });
        //视频监听
        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Position events are in milliseconds, the same unit as the bar's maximum set in
                // onPrepared; the bar and the time label move only while playing.
                if (infoBean.getCode() == InfoCode.CurrentPosition){
                    mCurrentPosition = infoBean.getExtraValue();
                    //如果是在播放状态
                    if(mPlayerState==IPlayer.started){
                        seekBar.setProgress((int) mCurrentPosition);
                        tvCurrentTime.setText(TimeFormater.formatMs(mCurrentPosition));
                    }
                }
            }
        });
        //视频解析成功，获取长度
        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Duration in milliseconds becomes the bar's maximum, so progress maps one to one
                // onto positions.
                seekBar.setMax((int) aliPlayer.getDuration());
                tvTimeLenth.setText(TimeFormater.formatMs(aliPlayer.getDuration()));
            }
        });

        //监听拖动条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both dragging and code updates, so the time label always matches the
                // bar.
                tvCurrentTime.setText(TimeFormater.formatMs(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not at every step of it.
                aliPlayer.seekTo(seekBar.getProgress());
            }
        });
        //点击切换状态
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video surface plays, pauses or restarts according to the tracked
                // state.
                updateState();
            }
        });
    }

    /**
     * 弹出显示当前提交试卷后的状态
     */
    private void showSuccessPopwindow() {
        // Builds the result popup from the refetched paper, with one coloured cell per scored
        // answer.
        View view = getLayoutInflater().inflate(R.layout.pop_submit_paper_success,null);
        TextView tvRate = view.findViewById(R.id.tv_rate_right);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        GridView gridView = view.findViewById(R.id.grid_view);
        gridView.setAdapter(getResultAdapter(mTestPaper.getStplist()));
        final Button btnBack = view.findViewById(R.id.btn_back);
        Button btnCheckResult = view.findViewById(R.id.btn_check_result);
        //获取正确率
        int all = mTestPaper.getStplist().size();
        int rightCount = 0;
        for (AnswerModel answer : mTestPaper.getStplist()) {
            if(answer.getResult()==1){
                rightCount++;
            }
        }

        NumberFormat numberFormat = NumberFormat.getInstance();

        // 不保留小数
        numberFormat.setMaximumFractionDigits(0);

        // Rounded to whole percent, e.g. 7 of 9 right gives 77.78 and is shown as 78%.
        String result = numberFormat.format((float) rightCount / (float) all * 100);
        tvRate.setText("正确率" + result + "%");

        tvDesc.setText("共" + all + "题正确" + rightCount + "题");
        // Full screen over a dimmed background, not focusable and not closed by outside touches,
        // so its two buttons are the only ways out.
        submitSuccessPop = new PopupWindow(view, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitSuccessPop.setAnimationStyle(R.style.styleDialogEnterPopup);
        submitSuccessPop.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#88000000"));
        submitSuccessPop.setBackgroundDrawable(dw);
        // 设置点击Popupwindow之外的区域，该PopupWindow是否能够消失
        submitSuccessPop.setOutsideTouchable(false);
        // Anchored below the back icon.
        submitSuccessPop.showAsDropDown(ivBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSuccessPop.dismiss();
                finish();
            }
        });
        btnCheckResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新打开本界面查看答题结果
                Intent intent = new Intent(mContext,TestPaperActivity.class);
                // The new instance loads the same paper, which the server now reports as
                // submitted, so it opens in review mode.
                intent.putExtra("exercisesId",paperId);
                startActivity(intent);
                submitSuccessPop.dismiss();
                finish();
            }
        });
    }

    /**
     * 我的选择答案
     */
    private void showMySelectAnswer() {
        // Joins the letters of the selected options with commas and trims the last comma, so two
        // selected options show as two letters and one comma; a non-numeric index would throw in
        // Integer.valueOf.
        String answer = "";
        for (QuestionModel.SelectItem item : questionList.get(currentPos).getItem()) {
            if(item.isSelect()){
                answer += StringUtils.numberToLetter(Integer.valueOf(item.getIndex()))+",";
            }
        }
        if(answer.length()>0){
            answer = answer.substring(0,answer.length()-1);
        }
        tvAnswerSelect.setText(answer);

    }

    /**
     * 能否提交
     * @return
     */
    private boolean isMutiQuestionCanSubmit() {
        // Only multiple choice is checked, so single choice, true/false and fill-in questions can
        // be sent with an empty answerList.
        if(questionList.get(currentPos).getType()==2 && answerList.size()<2){
            ToastUtils.showShort("多选题至少选两个答案");
            return false;
        }
        return true;
    }

    //显示正确答案
    private void showRightAnwer(){
        // The plain text view is the default, and only fill-in questions switch to the list.
        lvCompletionAnswer.setVisibility(View.GONE);
        tvRightAnswer.setVisibility(View.VISIBLE);
        QuestionModel currentQuestion = questionList.get(currentPos);
        String result = "";
        if(currentQuestion.getType()==1 || currentQuestion.getType()==2){
            for (QuestionModel.SelectItem item : currentQuestion.getItem()) {
                // Options whose result is "true" are listed as the correct letters, comma-joined
                // like the user's selection.
                if("true".equals(item.getResult())){
                    result += StringUtils.numberToLetter(Integer.valueOf(item.getIndex()))+",";
                }
            }
            if(result.length()>0){
                result = result.substring(0,result.length()-1);
            }
        }else if(currentQuestion.getType()==3){
            // The first item's result "true" means 对; any other value shows 错.
            if("true".equals(currentQuestion.getItem().get(0).getResult())){
                result = "对";
            }else{
                result = "错";
            }
        }else if(currentQuestion.getType()==4){
            lvCompletionAnswer.setVisibility(View.VISIBLE);
            tvRightAnswer.setVisibility(View.GONE);
            // Bound with isAnswer true, so the fields show each blank's result instead of the
            // user's context.
            lvCompletionAnswer.setAdapter(getCompletionAdapter(currentQuestion.getItem(),true));
        }
        tvRightAnswer.setText(result);
        // The video section appears only when the question has a video id.
        if(!TextUtils.isEmpty(currentQuestion.getVideoid())){
            llVideoExplain.setVisibility(View.VISIBLE);
        }else{
            llVideoExplain.setVisibility(View.GONE);
        }
    }

    /**
     * 填空题答案选项
     * @param items
     * @param isAnswer 是正确答案
     * @return
     */
    private CommanAdapter<QuestionModel.SelectItem> getCompletionAdapter(List<QuestionModel.SelectItem> items, final boolean isAnswer){
        // Each bound row adds its EditText to editTexts and tags it with its item, so
        // submitQuestion and the focus listener can find the blank a field belongs to.
        return new CommanAdapter<QuestionModel.SelectItem>(items,mContext,R.layout.item_question_completion) {
            @Override
            public void convert(final int position, QuestionModel.SelectItem item, BoeryunViewHolder holder) {
                // Labels rows with a Chinese numeral of the 1-based position, e.g. the first row
                // as blank one.
                holder.setTextValue(R.id.tv_index,"填空"+ StringUtils.int2chineseNum(position+1)+":");
                final EditText et = ((EditText) holder.getView(R.id.et_completion));
                editTexts.add(et);
                et.setTag(item);
                // The answer list shows result and the input list shows context.
                et.setText(isAnswer?item.getResult():item.getContext());
                // In review mode fields are read-only.
                if(isSubmit){
                    et.setFocusable(false);
                    et.setEnabled(false);
                }else{
                    // Copies the text just set back into both fields of the item, so result
                    // matches context while answering.
                    item.setContext(et.getText().toString());
                    et.setEnabled(true);
                    et.setFocusable(true);
                    item.setResult(et.getText().toString());
                }

                // Runs on both gaining and losing focus, each time copying the field's text into
                // the item's context and result.
                et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        QuestionModel.SelectItem tag = (QuestionModel.SelectItem) et.getTag();
                        tag.setContext("");
                        tag.setResult("");
                        String content = et.getText().toString();
                        tag.setContext(content);
                        tag.setResult(content);
                    }
                });
            }
        };
    }

    /**
     * 试题展示的列表
     *
     * @return
     */
    private CommanAdapter<QuestionModel> getIndexAdapter() {
        // Current position is always highlighted; other cells show right or wrong in review mode,
        // or done or not done while answering.
        return new CommanAdapter<QuestionModel>(questionList, mContext, R.layout.item_question_index) {
            @Override
            public void convert(int position, QuestionModel item, BoeryunViewHolder holder) {
                holder.setTextValue(R.id.tv, position + 1 + "");
                TextView tv = (TextView) holder.getView(R.id.tv);
                if (position == currentPos) {
                    tv.setBackground(getResources().getDrawable(R.drawable.shape_question_index_current));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    if (isSubmit) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        if(item.isRight()){
                            tv.setBackground(getResources().getDrawable(R.drawable.shape_question_item_selectd));
                        }else{
                            tv.setBackground(getResources().getDrawable(R.drawable.shape_question_result_wrong));
                        }
                    } else {
                        if (item.isDone()) {
                            tv.setBackground(getResources().getDrawable(R.drawable.shape_question_index_done));
                            tv.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            tv.setBackground(getResources().getDrawable(R.drawable.shape_question_index_undo));
                            tv.setTextColor(getResources().getColor(R.color.questionTextColor));
                        }
                    }
                }
            }
        };
    }

    /**
     * 选择题选项
     *
     * @param itemList
     * @return
     */
    private CommanAdapter<QuestionModel.SelectItem> getItemAdapter(List<QuestionModel.SelectItem> itemList) {
        // Shows each option's letter and text, with a filled style for selected options.
        return new CommanAdapter<QuestionModel.SelectItem>(itemList, mContext, R.layout.item_question_select) {
            @Override
            public void convert(int position, QuestionModel.SelectItem item, BoeryunViewHolder holder) {
                holder.setTextValue(R.id.tv_index, StringUtils.numberToLetter(Integer.valueOf(item.getIndex())));
                holder.setTextValue(R.id.tv_item, item.getContext());
                TextView tv = (TextView) holder.getView(R.id.tv_index);
                if (item.isSelect()) {
                    tv.setBackground(getResources().getDrawable(R.drawable.shape_question_item_selectd));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackground(getResources().getDrawable(R.drawable.shape_question_select_item));
                    tv.setTextColor(getResources().getColor(R.color.appColor));
                }
            }
        };
    }

    /**
     * 阿里云播放器///////////////////////////////////////////////黄金分隔线/////////////////////////////////////////////////////
     */
    private void initAliPlayer() {
        // The player outlives surface changes: the display is attached when the surface exists,
        // redrawn on resize, and detached when it is destroyed.
        aliPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //改变surface时刷新
                aliPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliPlayer.setDisplay(null);
            }
        });
    }
    /**
     * Requests the explanation video by question id with fixed format and type values and the
     * school id, and plays the first URL; a null or empty list does nothing further.
     */
    private void getVideo(){
        String url = Global.baseUrl + GlobalMethord.get_course_video_info;
        Map map = new HashMap<>();
        map.put("id",mCurrentQuestion.getId()+"");
        map.put("format","2");
        map.put("type","4");
        map.put("school", Global.mSchool.getId());
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                List<VideoModel> videoModels = JsonUtils.jsonToList(JsonUtils.pareseData(response),VideoModel.class);
                if(videoModels!=null && videoModels.size()>0){
                    videoUrl = videoModels.get(0).getUrl();
                    setSourceAndPlay(videoUrl);
                }
            }

            @Override
            public void onResponseCodeErro(String response) {
                ToastUtils.showShort(JsonUtils.parseMessage(response));
            }

            // A network failure is shown, and the cover and play icon come back so a tap retries.
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
                ivBg.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.mipmap.play);
            }
        });
    }
    /**
     * Prepares and starts right away, then switches the icon to pause and resets the bar.
     */
    private void setSourceAndPlay(String url){
        UrlSource source = new UrlSource();
        //普通点播使用url
        source.setUri(url);
        aliPlayer.setDataSource(source);
        aliPlayer.prepare();
        aliPlayer.start();
        ivBg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.mipmap.pause);
        seekBar.setProgress(0);
    }
    /**
     * Called when moving between questions in review mode; if the player was ever used it is reset
     * and the cover and play icon come back, and in idle state nothing changes.
     */
    private void resetVideoState(){
        if(mPlayerState!=IPlayer.idle){
            aliPlayer.redraw();
            aliPlayer.reset();
            aliPlayer.prepare();
            ivBg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.mipmap.play);
            aliPlayer.seekTo(0);
            seekBar.setProgress(0);
        }
    }
    /**
     * 视频状态切换
     */
    private void updateState() {
        // Idle or prepared fetches the video again, started pauses, paused resumes, completion
        // restarts from zero, and any other state also fetches the video; the delayed check hides
        // the icon after a second only if playback has started by then.
        if (mPlayerState == IPlayer.idle){
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerState==IPlayer.started){
                        ivPlay.setVisibility(View.GONE);
                    }

                }
            },1000);
            getVideo();
        } else if (mPlayerState == IPlayer.started){
            aliPlayer.pause();
            ivPlay.setImageResource(R.mipmap.play);
            ivPlay.setVisibility(View.VISIBLE);
        } else if (mPlayerState == IPlayer.paused){
            ivBg.setVisibility(View.GONE);
            aliPlayer.start();
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerState==IPlayer.started){
                        ivPlay.setVisibility(View.GONE);
                    }
                }
            },1000);
        } else if (mPlayerState == IPlayer.completion){
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            aliPlayer.seekTo(0);
            aliPlayer.start();
            seekBar.setProgress(0);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerState==IPlayer.started){
                        ivPlay.setVisibility(View.GONE);
                    }

                }
            },1000);
        } else if(mPlayerState == IPlayer.prepared){
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerState==IPlayer.started){
                        ivPlay.setVisibility(View.GONE);
                    }
                }
            },1000);
            getVideo();
        }else{
            getVideo();
        }
    }

    /**
     * Numbers each scored answer from one and colours it by whether its result is 1.
     */
    private CommanAdapter<AnswerModel> getResultAdapter(List<AnswerModel> answerModels){
        return new CommanAdapter<AnswerModel>(answerModels,mContext,R.layout.item_question_result_pop) {
            @Override
            public void convert(int position, AnswerModel item, BoeryunViewHolder holder) {
                TextView tv = (TextView) holder.getView(R.id.tv);
                tv.setText(String.valueOf(position+1));
                if(item.getResult()==1){
                    tv.setBackground(getResources().getDrawable(R.drawable.shape_question_item_selectd));
                }else{
                    tv.setBackground(getResources().getDrawable(R.drawable.shape_question_result_wrong));
                }
            }
        };
    }

    /**
     * Maps the question type to its label and returns an empty string for an unknown type or an
     * empty list; the position must be inside the list.
     */
    private String getQuestionTypeByPosition(int position){
        String result = "";
        if(questionList.size()>0){
            int type = questionList.get(position).getType();
            if(type==1){
                result = "单选题";
            }else if(type==2){
                result = "多选题";
            }else if(type==3){
                result = "判断题";
            }else if(type==4){
                result = "填空题";
            }
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so audio does not continue after the screen closes, then frees the player.
        aliPlayer.stop();
        aliPlayer.release();
    }

}
