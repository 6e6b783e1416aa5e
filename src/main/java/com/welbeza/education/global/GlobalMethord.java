/*
 * Collects the relative endpoint paths of the server API, one public static string per call.
 * Callers build a full URL by concatenating Global.baseUrl with one of these paths, as
 * ClassListFragment does for the class list. The fields are neither final nor grouped in code, so
 * any class can reassign a path at runtime, and each blank-line group only mirrors a feature area
 * such as registration, login, password recovery, classes, courses, live video and tests.
 */
package com.welbeza.education.global;

/**
 * 网络接口类
 */
public class GlobalMethord {
    /**
     * Paths carry no leading slash because baseUrl already ends with one.
     */
    public static String get_cctoken = "captcha/cctoken";//人机验证码获取
    public static String get_white_list = "captcha/cctoken/whitelist";//检查用户名、手机等是否存在

    public static String register_send_sms = "register/sendsms";//注册--发送注册短信
    public static String register_student = "register/student";//注册--提交注册

    public static String code_login_sendsms = "login/sendsms";//验证码登录--发送短信

    public static String pwd_login = "login/student";//密码登录

    public static String findPwd_send_sms = "passport/fpassword/sendsms";//找回密码：验证手机号是否存在 发送短信
    public static String findPwd_auth_check = "passport/fpassword";//找回密码：验证手机号是否存在 提交验证
    public static String findPwd_reset_pwd = "passport/rpassword";//找回密码：输入新密码

    public static String get_school_list = "student/school/list";//获取学校列表
    public static String get_school_info = "school/public/info";//获取学校信息

    public static String get_student_info = "student/info";//获取当前登录的学生用户信息
    public static String update_student_info = "student/update";//更新用户信息
    public static String upload_photo = "student/headpicture/upload";//上传头像图片

    /**
     * ClassListFragment posts school, subject, page, type and pagesize form fields to this path
     * and reads the list key from the parsed data.
     */
    public static String get_class_list = "student/class/pager";//获取班级列表
    public static String get_subject_list = "student/subject/list";//获取指定班级的课程
    public static String get_course_list = "student/course/pager";//获取指定班级课程下的视频课程列表

    /**
     * Pager paths take a page number and page size in the request parameters, as the class list
     * call shows.
     */
    public static String get_live_course_list = "os/livevideo/pager";//分页获取直播视频列表
    public static String get_live_course_info = "os/livevideo/live";//获取直播视频信息


    public static String get_image_by_key = "image/system/get";//根据key获取下载链接

    public static String get_course_info = "student/course/get";//获取视频课程信息
    public static String get_course_video_info = "student/course/video/info";//获取视频课程下指定的视频信息

    public static String get_live_info = "student/livecourse/live";//获取直播集指定的视频信息
    public static String join_class = "os/classcode/usecode";//使用班级码加入班级
    public static String get_server_time = "datetime/get";//获取服务器时间
    public static String get_system_info = "context/system/get";//获取服务器信息


    public static String get_test_paper_info = "student/testpaper/get";//获取练习试卷基本信息
    public static String submit_question = "student/stp/add";//提交单体练习
    public static String submit_paper = "student/stp/submit/add";//提交试卷
    public static String get_test_result = "student/stp/submit/add";//获取试卷结果
}
