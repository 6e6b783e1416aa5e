/*
 * Serializable data holder for the signed-in student; img is the only field with a setter, so only
 * the avatar can be changed on an existing object.
 */
package com.welbeza.education.model;

import java.io.Serializable;

/**
 * 学生（当前用户）信息
 */
public class StudentModel implements Serializable {
    private String realname;
    private String img; //头像地址
    private int sex; //1 保密，2 男，3 女
    private String birthday;
    private String phone;

    public String getRealname() {
        return realname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }
}
