/*
 * Serializable data holder for one lesson of a class, carrying its schedule, live state and the
 * ids of its live stream, video and exercise paper.
 */
package com.welbeza.education.home.model;

import java.io.Serializable;

/**
 * 课节信息
 */
public class CourseModel implements Serializable {
    private int id;
    /**
     * Ordering key for lessons within a class, kept separate from id.
     */
    private int sortno;
    private String name;
    private String begindate; //yyyy-MM-dd HH:mm:ss
    private String enddate;
    private int livestate; //1 开课中，2 未开课，3 已结课
    private String liveid;
    /**
     * Unlike these string ids, exercises is an int, so "no paper" is checked by comparing with 0,
     * not with null.
     */
    private String videoid;
    private int exercises; //习题（试卷）id，0 表示没有
    private String classname;
    private String lecturername;
    private String assistantname;

    public int getId() {
        return id;
    }

    public int getSortno() {
        return sortno;
    }

    public String getName() {
        return name;
    }

    public String getBegindate() {
        return begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public int getLivestate() {
        return livestate;
    }

    public String getLiveid() {
        return liveid;
    }

    public String getVideoid() {
        return videoid;
    }

    public int getExercises() {
        return exercises;
    }

    public String getClassname() {
        return classname;
    }

    public String getLecturername() {
        return lecturername;
    }

    public String getAssistantname() {
        return assistantname;
    }
}
