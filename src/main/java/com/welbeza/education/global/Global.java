/*
 * Holds process-wide mutable state: the API base URL that endpoint paths get appended to, an
 * environment tag, and the current student and school.
 */
package com.welbeza.education.global;

import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.model.StudentModel;

/**
 * 全局变量主类
 */
public class Global {
    /**
     * Endpoint paths from GlobalMethord are appended directly to this value, so it must end with a
     * slash.
     */
    public static String baseUrl = "https://api.example/api/";
    public static String customEnvironmentPrefix = "zhiyunchuangke"; //应用环境标识
    public static StudentModel mUser = new StudentModel(); //当前登录用户的信息
    public static SchoolModel mSchool = new SchoolModel();
}
