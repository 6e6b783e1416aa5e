// Stand-in for the app's own server: test papers (student/testpaper/get), saved answers (student/stp/add) graded as
// api.md §7.8 says, and submission (student/stp/submit/add), per student, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

class Papers {
    private final Map<String, JsonObject> papers = new HashMap<>();
    private final Map<String, JsonObject> saved = new HashMap<>(); // 手机号/试卷/题目 -> {question, result, answer}
    private final Set<String> submitted = new HashSet<>(); // 手机号/试卷

    Papers(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("papers")) {
            papers.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    void routes(Map<String, Function<Req, Object>> r) {
        r.put("student/testpaper/get", q -> paperJson(q, paper(q.s("id"))));
        r.put("student/stp/add", this::save);
        r.put("student/stp/submit/add", this::submit);
    }

    private JsonObject paper(String id) {
        JsonObject p = papers.get(id.trim());
        if (p == null) {
            throw new Fail("试卷不存在");
        }
        return p;
    }

    private static String key(Req q, JsonObject p, Object question) {
        return q.me.phone + "/" + p.get("id").getAsString() + "/" + question;
    }

    private static Set<String> keys(JsonArray key) {
        Set<String> set = new TreeSet<>();
        key.forEach(k -> set.add(k.getAsString()));
        return set;
    }

    private static JsonObject item(String index, String context, String result) {
        return obj("index", index, "context", context, "result", result, "select", false);
    }

    /** 提交前 item.result 全为 ""；提交后带上答案 */
    private JsonObject paperJson(Req q, JsonObject p) {
        String pid = p.get("id").getAsString();
        boolean done = submitted.contains(q.me.phone + "/" + pid);
        JsonArray questions = new JsonArray(), stplist = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("questions")) {
            JsonObject qu = e.getAsJsonObject();
            int type = qu.get("type").getAsInt();
            JsonArray key = qu.getAsJsonArray("key"), items = new JsonArray();
            if (type <= 2) {
                JsonArray options = qu.getAsJsonArray("items");
                Set<String> right = keys(key);
                for (int i = 1; i <= options.size(); i++) {
                    items.add(item("" + i, options.get(i - 1).getAsString(), !done ? "" : right.contains("" + i) ? "true" : "false"));
                }
            } else {
                for (int i = 1; i <= key.size(); i++) {
                    items.add(item("" + i, "", done ? key.get(i - 1).getAsString() : ""));
                }
            }
            JsonObject answer = saved.get(key(q, p, str(qu, "id")));
            if (answer != null) {
                stplist.add(answer);
            }
            questions.add(obj("id", qu.get("id").getAsInt(), "type", type, "title", str(qu, "title"), "desc", str(qu, "desc"),
                    "img", q.url(str(qu, "img")), "videoid", str(qu, "videoid"), "item", items, "done", answer != null));
        }
        return obj("id", p.get("id").getAsInt(), "stpsubmit", done,
                "questionlist", questions, "stplist", stplist);
    }

    private JsonObject question(JsonObject p, String id) {
        for (JsonElement e : p.getAsJsonArray("questions")) {
            if (str(e.getAsJsonObject(), "id").equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("题目不存在");
    }

    private Object save(Req q) {
        JsonObject p = paper(q.s("testpaper"));
        JsonObject qu = question(p, q.s("question"));
        if (submitted.contains(q.me.phone + "/" + p.get("id").getAsString())) {
            throw new Fail("试卷已提交");
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(q.s("answer"));
        } catch (RuntimeException e) {
            throw new Fail("答案格式不正确");
        }
        // 按 index 去重，后出现的为准
        Map<String, JsonObject> sent = new LinkedHashMap<>();
        if (parsed.isJsonArray()) {
            for (JsonElement e : parsed.getAsJsonArray()) {
                sent.put(str(e.getAsJsonObject(), "index"), e.getAsJsonObject());
            }
        }
        grade(q, p, qu, sent);
        return null;
    }

    /** 评分并保存（同一题重复提交则覆盖），见 api.md 7.8 */
    private void grade(Req q, JsonObject p, JsonObject qu, Map<String, JsonObject> sent) {
        int type = qu.get("type").getAsInt();
        JsonArray key = qu.getAsJsonArray("key"), answer = new JsonArray();
        boolean right;
        if (type <= 2) {
            for (String index : sent.keySet()) {
                answer.add(obj("index", index, "result", "true"));
            }
            right = new TreeSet<>(sent.keySet()).equals(keys(key));
        } else if (type == 3) {
            JsonObject first = sent.isEmpty() ? new JsonObject() : sent.values().iterator().next();
            String r = str(first, "result");
            String v = r.equals("true") || r.equals("false") ? r : str(first, "context").equals("对") ? "true" : "false";
            answer.add(obj("index", "1", "result", v));
            right = v.equals("true") == key.get(0).getAsString().equals("true");
        } else {
            right = true;
            for (int i = 1; i <= key.size(); i++) {
                JsonObject a = sent.getOrDefault("" + i, new JsonObject());
                String text = str(a, "result").isEmpty() ? str(a, "context") : str(a, "result");
                answer.add(obj("index", "" + i, "result", text));
                right &= text.trim().equals(key.get(i - 1).getAsString().trim());
            }
        }
        saved.put(key(q, p, str(qu, "id")), obj("question", str(qu, "id"), "result", right ? 1 : 0, "answer", answer));
    }

    /** 交卷：未答的题记为错；重复交卷也成功，返回批改后的试卷 */
    private Object submit(Req q) {
        JsonObject p = paper(q.s("id"));
        for (JsonElement e : p.getAsJsonArray("questions")) {
            JsonObject qu = e.getAsJsonObject();
            if (!saved.containsKey(key(q, p, str(qu, "id")))) {
                JsonArray answer = new JsonArray();
                if (qu.get("type").getAsInt() == 3) {
                    answer.add(obj("index", "1", "result", "false"));
                }
                saved.put(key(q, p, str(qu, "id")), obj("question", str(qu, "id"), "result", 0, "answer", answer));
            }
        }
        submitted.add(q.me.phone + "/" + p.get("id").getAsString());
        return paperJson(q, p);
    }
}
