/*
 * Data holder for a test paper that pairs its questions with the saved answers in stplist; each
 * answer refers to its question by id rather than by position.
 */
package com.welbeza.education.course.model;

import java.util.List;

/**
 * 试卷：题目和已保存的作答
 */
public class TestPaperModel {
    private int id;
    private boolean stpsubmit; //是否已交卷
    private List<QuestionModel> questionlist;
    private List<AnswerModel> stplist;

    public int getId() {
        return id;
    }

    public boolean isStpsubmit() {
        return stpsubmit;
    }

    public List<QuestionModel> getQuestionlist() {
        return questionlist;
    }

    public List<AnswerModel> getStplist() {
        return stplist;
    }
}
