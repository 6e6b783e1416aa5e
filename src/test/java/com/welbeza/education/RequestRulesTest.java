/*
 * Checks the rules that the request layer and some small utilities follow, against the test
 * server. StringRequest.postAsyn sends each reply to one of three callbacks, and Reply records
 * which one fired. call() waits until one callback has fired and asserts that it ran on the main
 * thread. The login and student-info calls show how a success code, an error code and a missing
 * token are sorted. The remaining tests pin down JsonUtils, RegexUtils and StringUtils on edge
 * inputs.
 */
package com.welbeza.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.RegexUtils;
import com.welbeza.education.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RequestRulesTest extends AppTestSupport {

    /** Which callback the request layer chose, with what, and whether on the main thread. */
    private static class Reply implements StringResponseCallBack {
        String kind;
        String body;
        boolean onMain;

        private void got(String kind, String body) {
            this.kind = kind;
            this.body = body;
            // Compared at callback time because call() asserts only after the wait; a callback
            // delivered on a worker thread would leave onMain false.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponse(String response) {
            got("response", response);
        }

        @Override
        public void onFailure(Request request, Exception e) {
            got("failure", null);
        }

        @Override
        public void onResponseCodeErro(String response) {
            got("error", response);
        }
    }

    /**
     * Each call gets a fresh Reply, so kind starts null and the wait ends with the first callback
     * of any kind.
     */
    private static Reply call(String path, Object params) {
        Reply reply = new Reply();
        StringRequest.postAsyn(Global.baseUrl + path, params, reply);
        waitFor(() -> reply.kind != null);
        assertTrue(reply.onMain);
        return reply;
    }

    @Test // code 0 -> onResponse; another code -> onResponseCodeErro with the server's message
    public void successAndError() {
        Map<String, String> map = new HashMap<>();
        map.put("account", PHONE);
        map.put("password", PASSWORD);
        Reply ok = call(GlobalMethord.pwd_login, map);
        assertEquals("response", ok.kind);
        assertFalse(JsonUtils.getStringValue(JsonUtils.pareseData(ok.body), "token").isEmpty());

        // put replaces the value in the same map, so the account stays and only the password is
        // wrong.
        map.put("password", "654321");
        Reply bad = call(GlobalMethord.pwd_login, map);
        assertEquals("error", bad.kind);
        assertEquals("账号或密码错误", JsonUtils.parseMessage(bad.body));
        // An error code alone posts no sticky String; EventBus.getDefault() is process-wide, so
        // this also needs no earlier sticky String to be left in it.
        assertNull(EventBus.getDefault().getStickyEvent(String.class));
    }

    @Test // the token header: without it 401 and the sticky "在别的设备登录"; after login the same call succeeds
    public void tokenAnd401() {
        Reply denied = call(GlobalMethord.get_student_info, new HashMap<>());
        assertEquals("error", denied.kind);
        assertEquals("在别的设备登录", EventBus.getDefault().getStickyEvent(String.class));

        login();
        Reply me = call(GlobalMethord.get_student_info, new HashMap<>());
        assertEquals("response", me.kind);
        assertEquals(PHONE, JsonUtils.fromJson(JsonUtils.pareseData(me.body), StudentModel.class).getPhone());
    }

    @Test // a reply that is not the envelope (a 404 page), or no reply (closed port) -> onFailure
    public void noReply() {
        assertEquals("failure", call("../files/none.png", new HashMap<>()).kind);
        server.stop();
        assertEquals("failure", call(GlobalMethord.pwd_login, new HashMap<>()).kind);
    }

    @Test // JsonUtils on missing keys and bad JSON
    public void jsonUtilsEdges() {
        // pareseData returns the data member as text: a string value as it is, and an object
        // serialised again in compact form, as in the next line.
        assertEquals("abc", JsonUtils.pareseData("{\"code\":0,\"data\":\"abc\"}"));
        assertEquals("{\"a\":1}", JsonUtils.pareseData("{\"code\":0,\"data\":{\"a\":1}}"));
        // getStringValue gives null, not an empty string, for a missing key, a JSON null, input
        // that is not JSON and a null input.
        assertNull(JsonUtils.getStringValue("{\"code\":0}", "data"));
        assertNull(JsonUtils.getStringValue("{\"code\":0,\"data\":null}", "data"));
        assertNull(JsonUtils.getStringValue("<html>", "code"));
        assertNull(JsonUtils.getStringValue(null, "code"));
        assertNull(JsonUtils.fromJson("{bad", StudentModel.class));
        // jsonToList expects an array: an object or broken JSON gives null rather than an empty
        // list.
        assertNull(JsonUtils.jsonToList("{\"a\":1}", StudentModel.class));
        assertNull(JsonUtils.jsonToList("[bad", StudentModel.class));
    }

    @Test // phone check of the login screens; numbering of the exercise screen
    public void phoneAndNumbering() {
        assertTrue(RegexUtils.isMobile("19912345678"));
        // The second digit is checked, so 128 is refused while 199 passes; exactly eleven digits
        // are needed (10 or 12 fail), and a letter fails.
        assertFalse(RegexUtils.isMobile("12812345678"));
        assertFalse(RegexUtils.isMobile("1381234567"));
        assertFalse(RegexUtils.isMobile("138123456789"));
        assertFalse(RegexUtils.isMobile("1381234567a"));
        // Tens drop the leading one (10 is 十, 12 is 十二), and a zero tens digit inside a number
        // becomes 零, as in 101 → 一百零一.
        assertEquals("一", StringUtils.int2chineseNum(1));
        assertEquals("十", StringUtils.int2chineseNum(10));
        assertEquals("十二", StringUtils.int2chineseNum(12));
        assertEquals("二十", StringUtils.int2chineseNum(20));
        assertEquals("一百零一", StringUtils.int2chineseNum(101));
        // numberToLetter counts from 1, so option 1 is A and option 4 is D.
        assertEquals("A", StringUtils.numberToLetter(1));
        assertEquals("D", StringUtils.numberToLetter(4));
    }
}
