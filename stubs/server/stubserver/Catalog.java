// Stand-in for the app's own server: schools, subjects, classes, lessons, live/video info, system values and
// images by key, all computed from data/data.json, the student's memberships and the server's clock (see api.md).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

class Catalog {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String LIVE = "全视频直播";

    private final JsonObject data;
    // 课程时间相对于服务启动时刻（取整到分钟）
    private final LocalDateTime start = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    private final Map<String, JsonObject> schools = new LinkedHashMap<>(), classes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> lessons = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> lessonClass = new LinkedHashMap<>();

    Catalog(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("schools")) {
            schools.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            classes.put(c.get("id").getAsString(), c);
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                lessons.put(l.getAsJsonObject().get("id").getAsInt(), l.getAsJsonObject());
                lessonClass.put(l.getAsJsonObject().get("id").getAsInt(), c);
            }
        }
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("student/school/list", q -> {
            List<JsonObject> list = new ArrayList<>();
            q.me.schools.forEach(id -> list.add(schoolJson(q, schools.get(id))));
            return list;
        });
        r.put("school/public/info", q -> {
            JsonObject s = schools.get(q.s("id"));
            if (s == null) {
                throw new Fail("学校不存在");
            }
            return schoolJson(q, s);
        });
        r.put("student/subject/list", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("subjects")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("school").getAsString().equals(q.s("school"))) {
                    list.add(obj("id", str(s, "id"), "name", str(s, "name"), "app_subject_logo", q.url(str(s, "app_subject_logo"))));
                }
            }
            return list;
        });
        r.put("student/class/pager", this::classPager);
        r.put("student/course/pager", q -> coursePager(q, false));
        r.put("os/livevideo/pager", q -> coursePager(q, true));
        r.put("student/course/get", q -> courseJson(lesson(q, q.s("id"))));
        r.put("os/livevideo/live", this::liveInfo);
        r.put("student/livecourse/live", this::liveInfo);
        r.put("student/course/video/info", this::videoInfo);
        r.put("os/classcode/usecode", this::useClassCode);
        r.put("datetime/get", q -> LocalDateTime.now().format(DATE_TIME));
        r.put("context/system/get", q -> obj("context", q.url(str(data.getAsJsonObject("system"), q.s("key")))));
        r.put("image/system/get", q -> {
            String url = str(data.getAsJsonObject("images"), q.s("key"));
            if (url.isEmpty()) {
                throw new Fail("图片不存在");
            }
            return obj("url", q.url(url));
        });
    }

    /** 邀请码所属学校的 id，无效则为 null */
    String schoolOfInvitation(String code) {
        for (JsonObject s : schools.values()) {
            for (JsonElement c : s.getAsJsonArray("rcodes")) {
                if (!code.isEmpty() && c.getAsString().equals(code)) {
                    return s.get("id").getAsString();
                }
            }
        }
        return null;
    }

    private static JsonObject schoolJson(Req q, JsonObject s) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("studentimgs")) {
            imgs.add(obj("value", q.url(str(e.getAsJsonObject(), "value"))));
        }
        return obj("id", str(s, "id"), "companyabb", str(s, "companyabb"), "student_app_logo", q.url(str(s, "student_app_logo")),
                "schoolqrimg", q.url(str(s, "schoolqrimg")), "studentimgs", imgs);
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int size = Math.max(1, q.i("pagesize", 10));
        int from = (Math.max(1, q.i("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Object classPager(Req q) {
        String type = q.s("type"), subject = q.s("subject");
        List<JsonObject> list = new ArrayList<>();
        for (String id : q.me.classes) {
            JsonObject c = classes.get(id);
            String t = str(c, "type");
            boolean typeOk = type.isEmpty() || t.equals(type);
            if (str(c, "school").equals(q.s("school")) && (subject.isEmpty() || str(c, "subject").equals(subject)) && typeOk) {
                list.add(classJson(c));
            }
        }
        return obj("list", page(q, list));
    }

    private JsonObject classJson(JsonObject c) {
        String subjectName = "";
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            if (str(e.getAsJsonObject(), "id").equals(str(c, "subject"))) {
                subjectName = str(e.getAsJsonObject(), "name");
            }
        }
        JsonArray days = c.getAsJsonArray("days");
        return obj("id", str(c, "id"), "subjectname", subjectName,
                "name", str(c, "name"), "type", str(c, "type"),
                "begindate", start.toLocalDate().plusDays(days.get(0).getAsInt()).toString(),
                "enddate", start.toLocalDate().plusDays(days.get(1).getAsInt()).toString(),
                "begintime", str(c, "begintime"), "endtime", str(c, "endtime"),
                "lecturername", str(c, "lecturername"), "assistantname", str(c, "assistantname"));
    }

    private Object coursePager(Req q, boolean live) {
        String id = q.s("classid").isEmpty() ? q.s("class") : q.s("classid");
        JsonObject c = classes.get(id);
        if (c == null || !q.me.classes.contains(id) || live != str(c, "type").equals(LIVE)) {
            throw new Fail("班级不存在或未加入该班级");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("lessons")) {
            list.add(courseJson(e.getAsJsonObject()));
        }
        return obj("list", page(q, list));
    }

    /** 学生所在班级的课程 */
    private JsonObject lesson(Req q, String id) {
        JsonObject l = null;
        try {
            l = lessons.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (l == null || !q.me.classes.contains(str(lessonClass.get(l.get("id").getAsInt()), "id"))) {
            throw new Fail("课程不存在");
        }
        return l;
    }

    private JsonObject courseJson(JsonObject l) {
        int id = l.get("id").getAsInt();
        JsonObject c = lessonClass.get(id);
        LocalDateTime begin = start.plusMinutes(l.get("at").getAsLong());
        LocalDateTime end = begin.plusMinutes(l.has("len") ? l.get("len").getAsLong() : 90);
        LocalDateTime now = LocalDateTime.now();
        int state = now.isBefore(begin) ? 2 : now.isAfter(end) ? 3 : 1;
        int sortno = 1;
        for (JsonElement e : c.getAsJsonArray("lessons")) {
            if (e.getAsJsonObject().get("id").getAsInt() != id) {
                sortno++;
            } else {
                break;
            }
        }
        return obj("id", id, "sortno", sortno, "name", str(l, "name"), "begindate", begin.format(DATE_TIME),
                "enddate", end.format(DATE_TIME), "livestate", state, "liveid", str(l, "liveid"), "videoid", str(l, "videoid"),
                "exercises", l.has("exercises") ? l.get("exercises").getAsInt() : 0, "classname", str(c, "name"),
                "lecturername", str(c, "lecturername"), "assistantname", str(c, "assistantname"));
    }

    private Object liveInfo(Req q) {
        JsonObject l = lesson(q, q.s("id"));
        return obj("meeting_id", str(l, "meeting_id"), "meeting_password", str(l, "meeting_password"));
    }

    /** type "4"：题目讲解视频（id 为题目 id）；否则课程回放视频 */
    private Object videoInfo(Req q) {
        String url = "";
        if (q.s("type").equals("4")) {
            for (JsonElement p : data.getAsJsonArray("papers")) {
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("questions")) {
                    if (str(e.getAsJsonObject(), "id").equals(q.s("id"))) {
                        url = str(e.getAsJsonObject(), "video");
                    }
                }
            }
        } else {
            url = str(lesson(q, q.s("id")), "video");
        }
        List<JsonObject> list = new ArrayList<>();
        if (!url.isEmpty()) {
            list.add(obj("url", q.url(url)));
        }
        return list;
    }

    private Object useClassCode(Req q) {
        for (JsonObject c : classes.values()) {
            if (!q.s("code").trim().isEmpty() && str(c, "code").equals(q.s("code").trim())) {
                q.me.classes.add(str(c, "id"));
                q.me.schools.add(str(c, "school"));
                return null;
            }
        }
        throw new Fail("班级码不存在");
    }
}
