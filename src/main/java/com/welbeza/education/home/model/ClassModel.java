/*
 * Serializable data holder for a class. Every field is a string, including dates and times, so any
 * comparison or formatting must parse them with the formats noted on the fields.
 */
package com.welbeza.education.home.model;

import java.io.Serializable;

/**
 * 班级信息
 */
public class ClassModel implements Serializable {
    private String id;
    private String name;
    private String subjectname;
    private String type; //全视频直播、直播课程、点播课程、面授课程
    /**
     * Date and time of day are kept in separate fields, so a full start moment needs begindate and
     * begintime combined.
     */
    private String begindate; //yyyy-MM-dd
    private String enddate;
    private String begintime; //HH:mm:ss
    private String endtime;
    private String lecturername;
    private String assistantname;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getType() {
        return type;
    }

    public String getBegindate() {
        return begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getLecturername() {
        return lecturername;
    }

    public String getAssistantname() {
        return assistantname;
    }
}
