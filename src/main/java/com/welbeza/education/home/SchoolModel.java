/*
 * Serializable data holder for a school, so it can be put into an Intent or Bundle. The nested
 * images type wraps each carousel picture URL.
 */
package com.welbeza.education.home;

import java.io.Serializable;
import java.util.List;

/**
 * 学校（机构）信息
 */
public class SchoolModel implements Serializable {
    private String id;
    private String companyabb; //简称
    private String student_app_logo;
    private String schoolqrimg; //二维码图片
    private List<images> studentimgs; //首页轮播图
    private boolean select; //学校列表中是否选中，仅客户端使用

    public String getId() {
        return id;
    }

    public String getCompanyabb() {
        return companyabb;
    }

    public String getStudent_app_logo() {
        return student_app_logo;
    }

    public String getSchoolqrimg() {
        return schoolqrimg;
    }

    public List<images> getStudentimgs() {
        return studentimgs;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Must be Serializable too, or serializing a SchoolModel that holds carousel images fails.
     */
    public static class images implements Serializable {
        private String value; //图片地址

        public String getValue() {
            return value;
        }
    }
}
