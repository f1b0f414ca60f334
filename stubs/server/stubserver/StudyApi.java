// Stand-in for the app's backend server, which can't be had: notices, courses, study feedback, knowledge base.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StudyApi {

    private final StubServer s;
    private int nextFeedbackId = 1;

    private StudyApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        StudyApi api = new StudyApi(s);
        s.route("GET", "/eidpws/office/notice/count", api::noticeCount);
        s.route("GET", "/eidpws/office/notice/find", api::noticeFind);
        s.route("GET", "/eidpws/office/notice/([^/]+)", api::noticeDetail);
        s.route("GET", "/eidpws/training/studyCourse/findCourse", api::findCourse);
        s.route("GET", "/eidpws/training/studyCourse/([^/]+)/findByCourseId", api::findByCourseId);
        s.route("GET", "/eidpws/training/studyCourse/([^/]+)/findById", api::findItem);
        s.route("POST", "/eidpws/training/studyFeedback/saveStudyFeedback", api::saveStudyFeedback);
        s.route("GET", "/eidpws/training/studyFeedback/([^/]+)/findStudyFeedbackModel", api::findStudyFeedbackModel);
        s.route("GET", "/eidpws/training/studyFeedback/find", api::findStudyFeedback);
        s.route("GET", "/eidpws/training/studyFeedbackDetail/findDetail", api::findDetail);
        s.route("GET", "/eidpws/office/knowledge/([^/]+)/find", api::findKnowledge);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean matches(String text, String query) {
        return query == null || query.trim().isEmpty() || (text != null && text.contains(query.trim()));
    }

    // ---------------------------------------------------------------- notices

    private static boolean read(JSONObject notice, String empId) {
        JSONArray readBy = notice.getJSONArray("readBy");
        return readBy != null && readBy.contains(empId);
    }

    private Object noticeCount(StubServer.Req req) {
        String empId = StubServer.needUser(req).getString("id");
        int count = 0;
        for (Object o : s.seed.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            if ("Y".equals(n.getString("needMark")) && !read(n, empId)) {
                count++;
            }
        }
        return count;
    }

    private Object noticeFind(StubServer.Req req) {
        String empId = req.param("empId");
        if (empId == null || empId.isEmpty()) {
            empId = StubServer.needUser(req).getString("id");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("notices")) {
            JSONObject n = (JSONObject) o;
            if (matches(n.getString("title"), req.param("query"))) {
                list.add(n);
            }
        }
        sortDesc(list, "createTime");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject n : StubServer.page(list, req)) {
            JSONObject row = new JSONObject(true);
            row.put("id", n.getString("id"));
            row.put("title", n.getString("title"));
            row.put("createTime", n.getString("createTime"));
            row.put("needMark", n.getString("needMark"));
            row.put("marked", read(n, empId) ? "Y" : "N");
            rows.add(row);
        }
        return rows;
    }

    private Object noticeDetail(StubServer.Req req) {
        JSONObject n = find(s.seed.getJSONArray("notices"), req.group(1));
        if (n == null) {
            throw new StubServer.ApiError(1010, "公告不存在");
        }
        JSONObject user = req.user();
        if (user != null && !read(n, user.getString("id"))) {
            if (n.getJSONArray("readBy") == null) {
                n.put("readBy", new JSONArray());
            }
            n.getJSONArray("readBy").add(user.getString("id"));
        }
        JSONObject res = new JSONObject(true);
        for (String k : new String[]{"id", "title", "content", "createTime", "createEmpName", "needMark"}) {
            res.put(k, n.getString(k));
        }
        res.put("marked", user != null && read(n, user.getString("id")) ? "Y" : "N");
        return res;
    }

    // ---------------------------------------------------------------- courses

    static JSONObject find(JSONArray array, String id) {
        for (Object o : array) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The course item with this id and the course holding it, or null. */
    static JSONObject[] item(StubServer s, String id) {
        for (Object c : s.seed.getJSONArray("courses")) {
            JSONObject item = find(((JSONObject) c).getJSONArray("items"), id);
            if (item != null) {
                return new JSONObject[]{item, (JSONObject) c};
            }
        }
        return null;
    }

    static boolean isExamItem(JSONObject item) {
        String t = item.getString("fileType");
        return !"10".equals(t) && !"20".equals(t) && !"40".equals(t);
    }

    /**
     * When the employee finished the item (a finished study feedback; for an exam item also a passed,
     * submitted attempt of that paper), or null.
     */
    static Date finished(StubServer s, String empId, JSONObject item) {
        Date last = null;
        for (Object o : s.seed.getJSONArray("studyFeedbacks")) {
            JSONObject f = (JSONObject) o;
            if (empId.equals(f.getString("empId")) && item.getString("id").equals(f.getString("relNo"))
                    && "20".equals(f.getString("statusId"))) {
                last = later(last, TypeUtils.castToDate(f.get("endTime")));
            }
        }
        if (isExamItem(item)) {
            synchronized (s.examScores) {
                for (JSONObject a : s.examScores) {
                    if (empId.equals(a.getString("empId")) && item.getString("id").equals(a.getString("paperId"))
                            && "Y".equals(a.getString("isPass"))) {
                        last = later(last, TypeUtils.castToDate(a.get("endTime")));
                    }
                }
            }
        }
        return last;
    }

    private static Date later(Date a, Date b) {
        if (b == null) {
            return a == null ? new Date(0) : a;
        }
        return a == null || b.after(a) ? b : a;
    }

    private Object findCourse(StubServer.Req req) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            if (matches(c.getString("typeName"), req.param("query"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", c.getString("id"));
                row.put("typeName", c.getString("typeName"));
                list.add(row);
            }
        }
        return StubServer.page(list, req);
    }

    private Object findByCourseId(StubServer.Req req) {
        JSONObject course = find(s.seed.getJSONArray("courses"), req.group(1));
        if (course == null) {
            throw new StubServer.ApiError(1011, "课程不存在");
        }
        String empId = StubServer.needUser(req).getString("id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : course.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", item.getString("id"));
            row.put("title", item.getString("title"));
            row.put("fileType", item.getString("fileType"));
            String status = null; // no status until the employee has a study record of the item
            for (Object r : s.seed.getJSONArray("studyFeedbacks")) {
                JSONObject f = (JSONObject) r;
                if (empId.equals(f.getString("empId")) && item.getString("id").equals(f.getString("relNo"))) {
                    status = "10";
                }
            }
            row.put("statusId", finished(s, empId, item) != null ? "20" : status);
            rows.add(row);
        }
        return rows;
    }

    private static JSONObject itemView(JSONObject item) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"id", "title", "topicName", "content", "fileType", "fileUrl", "fileName",
                "fileExtension"}) {
            row.put(k, item.getString(k) == null ? "" : item.getString(k));
        }
        return row;
    }

    private Object findItem(StubServer.Req req) {
        JSONObject[] item = item(s, req.group(1));
        if (item == null) {
            throw new StubServer.ApiError(1012, "学习内容不存在");
        }
        return itemView(item[0]);
    }

    // ---------------------------------------------------------------- study feedback

    private Object saveStudyFeedback(StubServer.Req req) {
        JSONObject body = req.json();
        JSONObject user = req.user();
        String empId = user != null ? user.getString("id") : body.getString("empId");
        JSONObject emp = empId == null ? null : CoreApi.userById(s, empId);
        if (emp == null) {
            throw new StubServer.ApiError(1085, "登录已失效，请重新登录");
        }
        JSONObject[] item = body.getString("relNo") == null ? null : item(s, body.getString("relNo"));
        if (item == null) {
            throw new StubServer.ApiError(1012, "学习内容不存在");
        }
        JSONObject record = null;
        for (Object o : s.seed.getJSONArray("studyFeedbacks")) {
            JSONObject f = (JSONObject) o;
            if (empId.equals(f.getString("empId")) && item[0].getString("id").equals(f.getString("relNo"))) {
                record = f;
            }
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("id", "F" + (nextFeedbackId++));
            while (find(s.seed.getJSONArray("studyFeedbacks"), record.getString("id")) != null) {
                record.put("id", "F" + (nextFeedbackId++));
            }
            record.put("empId", empId);
            record.put("empName", emp.getString("empName"));
            record.put("relNo", item[0].getString("id"));
            record.put("startTime", body.getString("startTime") != null ? body.getString("startTime") : now());
            record.put("viewTotalTime", 0);
            record.put("videoDuration", 0);
            record.put("statusId", "10");
            record.put("details", new JSONArray());
            s.seed.getJSONArray("studyFeedbacks").add(record);
        }
        record.put("endTime", body.getString("endTime") != null ? body.getString("endTime") : now());
        record.put("viewTotalTime", record.getIntValue("viewTotalTime") + body.getIntValue("viewTotalTime"));
        if (body.getIntValue("videoDuration") > 0) {
            record.put("videoDuration", body.getIntValue("videoDuration"));
        }
        if ("Y".equals(req.param("isFinish"))) {
            record.put("statusId", "20");
        }
        return feedbackView(record);
    }

    private JSONObject feedbackView(JSONObject f) {
        JSONObject row = new JSONObject(true);
        for (String k : new String[]{"id", "empId", "empName", "relNo", "startTime", "endTime", "statusId"}) {
            row.put(k, f.getString(k));
        }
        row.put("viewTotalTime", f.getIntValue("viewTotalTime"));
        row.put("videoDuration", f.getIntValue("videoDuration"));
        JSONObject[] item = item(s, f.getString("relNo"));
        if (item != null) {
            row.put("studyCourse", itemView(item[0]));
        }
        return row;
    }

    private Object findStudyFeedbackModel(StubServer.Req req) {
        String id = req.group(1);
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONObject course = find(s.seed.getJSONArray("courses"), id);
        if (course != null) {
            for (Object o : course.getJSONArray("items")) {
                items.add((JSONObject) o);
            }
        } else if (item(s, id) != null) {
            items.add(item(s, id)[0]);
        } else {
            throw new StubServer.ApiError(1012, "学习内容不存在");
        }
        Set<String> ids = new HashSet<String>();
        for (JSONObject i : items) {
            ids.add(i.getString("id"));
        }
        Map<String, JSONObject> byEmp = new LinkedHashMap<String, JSONObject>();
        for (Object o : s.seed.getJSONArray("studyFeedbacks")) {
            JSONObject f = (JSONObject) o;
            if (!ids.contains(f.getString("relNo")) || !matches(f.getString("empName"), req.param("query"))) {
                continue;
            }
            JSONObject row = byEmp.get(f.getString("empId"));
            if (row == null) {
                row = new JSONObject(true);
                row.put("empName", f.getString("empName"));
                row.put("num", 0);
                boolean all = true;
                for (JSONObject i : items) {
                    all &= finished(s, f.getString("empId"), i) != null;
                }
                row.put("statusId", all ? "20" : "10");
                byEmp.put(f.getString("empId"), row);
            }
            JSONArray details = f.getJSONArray("details");
            row.put("num", row.getIntValue("num") + (details == null ? 0 : details.size()));
        }
        return StubServer.page(new ArrayList<JSONObject>(byEmp.values()), req);
    }

    private Object findStudyFeedback(StubServer.Req req) {
        String empId = req.param("empId");
        if (empId == null || empId.isEmpty()) {
            empId = StubServer.needUser(req).getString("id");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("studyFeedbacks")) {
            JSONObject f = (JSONObject) o;
            if (!empId.equals(f.getString("empId"))) {
                continue;
            }
            JSONObject row = feedbackView(f);
            JSONObject course = row.getJSONObject("studyCourse");
            if (matches(course == null ? null : course.getString("title"), req.param("query"))) {
                list.add(row);
            }
        }
        sortDesc(list, "endTime");
        return StubServer.page(list, req);
    }

    private Object findDetail(StubServer.Req req) {
        JSONObject f = find(s.seed.getJSONArray("studyFeedbacks"), String.valueOf(req.param("feedbackId")));
        if (f == null) {
            throw new StubServer.ApiError(1013, "学习记录不存在");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (f.getJSONArray("details") != null) {
            for (Object o : f.getJSONArray("details")) {
                list.add((JSONObject) o);
            }
        }
        return StubServer.page(list, req);
    }

    // ---------------------------------------------------------------- knowledge base

    private Object findKnowledge(StubServer.Req req) {
        String parentId = req.group(1);
        String query = req.param("query");
        boolean search = query != null && !query.trim().isEmpty();
        JSONArray all = s.seed.getJSONArray("knowledge");
        // with a search text the whole sub-tree of the folder is searched, otherwise only its children
        Set<String> folders = new HashSet<String>();
        folders.add(parentId);
        boolean grown = search;
        while (grown) {
            grown = false;
            for (Object o : all) {
                JSONObject k = (JSONObject) o;
                if ("D".equals(k.getString("objType")) && folders.contains(k.getString("parentId"))
                        && folders.add(k.getString("id"))) {
                    grown = true;
                }
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : all) {
            JSONObject k = (JSONObject) o;
            if (folders.contains(k.getString("parentId")) && matches(k.getString("knowledgeName"), query)) {
                JSONObject row = new JSONObject(true);
                row.putAll(k);
                int children = 0;
                for (Object c : all) {
                    if (k.getString("id").equals(((JSONObject) c).getString("parentId"))) {
                        children++;
                    }
                }
                row.put("childrenNum", children);
                list.add(row);
            }
        }
        return StubServer.page(list, req);
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return String.valueOf(b.getString(key)).compareTo(String.valueOf(a.getString(key)));
            }
        });
    }
}
