/*
 * Serializable data holder for one subject's id, name and logo value; the logo field has no
 * setter, so only reflection or deserialization can assign it.
 */
package com.welbeza.education.subject;

import java.io.Serializable;

/**
 * 学科信息
 */
public class SubjectModel implements Serializable {
    private String id;
    private String name;
    private String app_subject_logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_subject_logo() {
        return app_subject_logo;
    }
}
