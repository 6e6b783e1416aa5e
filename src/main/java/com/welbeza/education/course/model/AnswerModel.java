/*
 * Data holder for one saved answer, linking a question id to its result flag and to the selected
 * or filled items.
 */
package com.welbeza.education.course.model;

import java.util.List;

/**
 * 一道题已保存的作答
 */
public class AnswerModel {
    private String question; //试题 id
    private int result; //1 为答对
    private List<QuestionModel.SelectItem> answer;

    public String getQuestion() {
        return question;
    }

    public int getResult() {
        return result;
    }

    public List<QuestionModel.SelectItem> getAnswer() {
        return answer;
    }
}
