// Part of the stand-in for the app's backend server, which can't be had: exams, practice, answers, scores, error questions.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Question bank, papers (examType "20" formal exam, "10" practice), attempts with their answers, grading and the
 * error-question book. Seed: seed.json "exams" = {knowledgeTypes, questions, papers, attempts}; seeded attempts with
 * an endTime are graded at start like submitted ones. Question types: "10" true/false, "20" single, "30" multiple;
 * answers in the app's encoding ("Y"/"N", "2", "1,3"), graded by exact text equality as the app's review compares.
 */
public class ExamApi {

    private static final Map<String, String> TYPE_NAMES = new LinkedHashMap<String, String>();

    static {
        TYPE_NAMES.put("10", "判断题");
        TYPE_NAMES.put("20", "单选题");
        TYPE_NAMES.put("30", "多选题");
    }

    private final StubServer s;
    private final Map<String, JSONObject> knowledgeTypes = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> questions = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> papers = new LinkedHashMap<String, JSONObject>();
    /** Attempts by id: paperId, emp fields, startTime/endTime (Date), "answers" (question id -> answer), grading. */
    private final Map<String, JSONObject> attempts = new LinkedHashMap<String, JSONObject>();
    /** Error-question records by empId + "/" + question id; "answer" holds the last wrong answer as given. */
    private final Map<String, JSONObject> errors = new LinkedHashMap<String, JSONObject>();
    private int nextId = 1000;

    private ExamApi(StubServer s) {
        this.s = s;
        JSONObject seed = s.seed.getJSONObject("exams");
        for (Object o : list(seed, "knowledgeTypes")) {
            knowledgeTypes.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : list(seed, "questions")) {
            questions.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : list(seed, "papers")) {
            papers.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : list(seed, "attempts")) {
            JSONObject a = (JSONObject) o;
            JSONObject u = user(a.getString("empId"));
            a.put("empName", u == null ? null : u.getString("empName"));
            a.put("mobilePhone", u == null ? null : u.getString("mobilePhone"));
            a.put("startTime", TypeUtils.castToDate(a.get("startTime")));
            Date end = TypeUtils.castToDate(a.remove("endTime"));
            if (a.getJSONObject("answers") == null) {
                a.put("answers", new JSONObject(true));
            }
            attempts.put(a.getString("id"), a);
            if (end != null) {
                grade(a, end);
            }
        }
    }

    public static void register(StubServer s) {
        ExamApi api = new ExamApi(s);
        s.route("GET", "/eidpws/training/exams/find", api::findExams);
        s.route("GET", "/eidpws/training/exams/randomGenerationPaper", api::randomPaper);
        s.route("GET", "/eidpws/training/exams/([^/]+)/findById", req -> api.exams(api.paper(req.group(1))));
        s.route("GET", "/eidpws/training/exams/([^/]+)/findPaper", api::findPaper);
        s.route("GET", "/eidpws/training/examScore/beginExam", api::beginExam);
        s.route("POST", "/eidpws/training/examScore/submitPaper", api::submitPaper);
        s.route("GET", "/eidpws/training/examScore/find", api::findScores);
        s.route("GET", "/eidpws/training/examAnswer/saveAnswer", api::saveAnswer);
        s.route("GET", "/eidpws/training/examAnswer/([^/]+)/find", api::findAnswers);
        s.route("GET", "/eidpws/training/errorQuestions/find", api::findErrors);
        s.route("GET", "/eidpws/office/knowledgeType/find", req -> new ArrayList<JSONObject>(api.knowledgeTypes.values()));
    }

    private static JSONArray list(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private JSONObject user(String id) {
        for (Object o : s.seed.getJSONArray("users")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static List<String> ids(String csv) {
        List<String> l = new ArrayList<String>();
        for (String p : (csv == null ? "" : csv).split(",")) {
            if (!p.trim().isEmpty()) {
                l.add(p.trim());
            }
        }
        return l;
    }

    private static JSONObject status(boolean ok, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", ok);
        o.put("msg", msg);
        return o;
    }

    // ---------------------------------------------------------------- papers

    private JSONObject paper(String id) {
        JSONObject p = papers.get(id);
        if (p == null) {
            throw new StubServer.ApiError(1, "试卷不存在");
        }
        return p;
    }

    private List<JSONObject> paperQuestions(JSONObject p) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object id : p.getJSONArray("questions")) {
            l.add(questions.get(id.toString()));
        }
        return l;
    }

    private static BigDecimal sum(List<JSONObject> qs) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject q : qs) {
            sum = sum.add(q.getBigDecimal("score"));
        }
        return sum;
    }

    /** A paper as the app's Exams bean reads it. */
    private JSONObject exams(JSONObject p) {
        List<JSONObject> qs = paperQuestions(p);
        JSONObject e = new JSONObject(true);
        for (String k : Arrays.asList("id", "paperTitle", "examType", "createEmp", "createEmpName", "createTime",
                "startDate", "endDate", "passScore")) {
            e.put(k, p.get(k));
        }
        e.put("sumQuest", qs.size());
        e.put("sumScore", sum(qs));
        return e;
    }

    private Object findExams(StubServer.Req req) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : papers.values()) {
            String type = req.param("examType");
            if ((type == null || type.isEmpty() || type.equals(p.getString("examType")))
                    && StudyApi.matches(p.getString("paperTitle"), req.param("query"))) {
                l.add(exams(p));
            }
        }
        return StubServer.page(l, req);
    }

    private static JSONArray choices(JSONObject q) {
        JSONArray l = new JSONArray();
        JSONArray c = list(q, "choices");
        for (int i = 0; i < c.size(); i++) {
            JSONObject d = new JSONObject(true);
            d.put("id", q.getString("id") + "-" + (i + 1));
            d.put("choiceOrder", i + 1);
            d.put("choiceContent", c.getString(i));
            l.add(d);
        }
        return l;
    }

    /** The paper's questions grouped by type, types in the order 10, 20, 30 (the answer sheet relies on it). */
    private Object findPaper(StubServer.Req req) {
        JSONObject p = paper(req.group(1));
        List<JSONObject> groups = new ArrayList<JSONObject>();
        for (Map.Entry<String, String> t : TYPE_NAMES.entrySet()) {
            JSONArray children = new JSONArray();
            for (JSONObject q : paperQuestions(p)) {
                if (!t.getKey().equals(q.getString("questionTypeId"))) {
                    continue;
                }
                JSONObject m = new JSONObject(true);
                m.put("id", p.getString("id") + "-" + q.getString("id"));
                m.put("questionsId", q.getString("id"));
                m.put("paperRecId", p.getString("id"));
                m.put("paperTypeRecId", p.getString("id") + "-" + t.getKey());
                m.put("examsTypeId", t.getKey());
                m.put("questOrder", children.size() + 1);
                m.put("subject", q.getString("subject"));
                m.put("rightAnswer", q.getString("rightAnswer"));
                m.put("score", q.getBigDecimal("score"));
                m.put("answerAnalysis", q.getString("answerAnalysis"));
                m.put("children", choices(q));
                children.add(m);
            }
            if (!children.isEmpty()) {
                JSONObject g = new JSONObject(true);
                g.put("typeId", t.getKey());
                g.put("typeName", t.getValue());
                g.put("children", children);
                groups.add(g);
            }
        }
        return groups;
    }

    /**
     * A practice paper (examType "10") drawn at random from the bank: questionsNum questions, limited to the
     * question types examsTypeIds and the knowledge points knowLedgeTypeIds when given (special practice),
     * listed by type and then in bank order.
     */
    private Object randomPaper(StubServer.Req req) {
        JSONObject u = StubServer.needUser(req);
        int n = StubServer.toInt(req.param("questionsNum"), 0);
        if (n <= 0) {
            throw new StubServer.ApiError(1, "请输入正确的题数");
        }
        List<String> types = ids(req.param("examsTypeIds"));
        List<String> kinds = ids(req.param("knowLedgeTypeIds"));
        final List<String> order = new ArrayList<String>(TYPE_NAMES.keySet());
        List<JSONObject> pool = new ArrayList<JSONObject>();
        for (JSONObject q : questions.values()) {
            if ((types.isEmpty() || types.contains(q.getString("questionTypeId")))
                    && (kinds.isEmpty() || kinds.contains(q.getString("knowledgeTypeId")))) {
                pool.add(q);
            }
        }
        if (pool.isEmpty()) {
            throw new StubServer.ApiError(1, "没有符合条件的试题");
        }
        Collections.shuffle(pool);
        List<JSONObject> picked = new ArrayList<JSONObject>(pool.subList(0, Math.min(n, pool.size())));
        final List<String> bank = new ArrayList<String>(questions.keySet());
        picked.sort(Comparator.comparingInt((JSONObject q) -> order.indexOf(q.getString("questionTypeId")))
                .thenComparingInt(q -> bank.indexOf(q.getString("id"))));
        JSONArray qids = new JSONArray();
        for (JSONObject q : picked) {
            qids.add(q.getString("id"));
        }
        Date now = new Date();
        JSONObject p = new JSONObject(true);
        p.put("id", "P" + nextId++);
        p.put("paperTitle", req.param("examsTypeIds") != null || req.param("knowLedgeTypeIds") != null ? "专项练习" : "随机练习");
        p.put("examType", "10");
        p.put("createEmp", u.getString("id"));
        p.put("createEmpName", u.getString("empName"));
        p.put("createTime", now);
        p.put("startDate", now);
        p.put("passScore", sum(picked).multiply(new BigDecimal("0.6")));
        p.put("questions", qids);
        papers.put(p.getString("id"), p);
        return exams(p);
    }

    // ---------------------------------------------------------------- attempts

    private JSONObject attempt(String id) {
        JSONObject a = attempts.get(id);
        if (a == null) {
            throw new StubServer.ApiError(1, "考试记录不存在");
        }
        return a;
    }

    /** An attempt as the app's ExamScore bean reads it (sumScore stays null until it is graded). */
    private JSONObject examScore(JSONObject a) {
        JSONObject v = new JSONObject(true);
        v.putAll(a);
        v.remove("answers");
        v.put("exams", exams(papers.get(a.getString("paperId"))));
        return v;
    }

    private Object beginExam(StubServer.Req req) {
        JSONObject u = StubServer.needUser(req);
        JSONObject p = paper(req.param("paperRecId"));
        JSONObject a = new JSONObject(true);
        a.put("id", "S" + nextId++);
        a.put("paperId", p.getString("id"));
        a.put("empId", u.getString("id"));
        a.put("empName", u.getString("empName"));
        a.put("mobilePhone", u.getString("mobilePhone"));
        a.put("startTime", new Date());
        a.put("totalQuest", p.getJSONArray("questions").size());
        a.put("answers", new JSONObject(true));
        attempts.put(a.getString("id"), a);
        return examScore(a);
    }

    /** Stores the answer text exactly as sent (a later save of the same question replaces it). */
    private Object saveAnswer(StubServer.Req req) {
        attempt(req.param("scoreId")).getJSONObject("answers").put(req.param("questRecId"), req.param("answer"));
        return status(true, "保存成功");
    }

    /**
     * Body: JSON array of "questionId,answer", the user's final answers: it replaces the answers saved
     * before by saveAnswer, and a question it leaves out is unanswered. Then the attempt is graded.
     */
    private Object submitPaper(StubServer.Req req) {
        JSONObject a = attempt(req.param("examScoreId"));
        if (a.get("endTime") != null) {
            return status(false, "该试卷已交卷");
        }
        String body = req.bodyText().trim();
        JSONObject answers = a.getJSONObject("answers");
        answers.clear();
        for (Object o : body.isEmpty() ? new JSONArray() : JSON.parseArray(body)) {
            String entry = o.toString();
            int comma = entry.indexOf(',');
            if (comma > 0) {
                answers.put(entry.substring(0, comma), entry.substring(comma + 1));
            }
        }
        grade(a, new Date());
        return status(true, "交卷成功");
    }

    /**
     * Grades an attempt: an answer is right when its text equals the question's rightAnswer; right answers
     * earn the question's score. Stores the counts, score, pass flag (score >= paper passScore) and times;
     * each wrong answer goes to the error-question book; the attempt goes to StubServer.examScores.
     */
    private void grade(JSONObject a, Date end) {
        JSONObject p = papers.get(a.getString("paperId"));
        JSONObject answers = a.getJSONObject("answers");
        List<JSONObject> qs = paperQuestions(p);
        BigDecimal score = BigDecimal.ZERO;
        int answered = 0;
        int right = 0;
        for (JSONObject q : qs) {
            String given = answers.getString(q.getString("id"));
            if (given == null || given.isEmpty()) {
                continue;
            }
            answered++;
            if (given.equals(q.getString("rightAnswer"))) {
                right++;
                score = score.add(q.getBigDecimal("score"));
            } else {
                String key = a.getString("empId") + "/" + q.getString("id");
                JSONObject e = errors.remove(key);
                if (e == null) {
                    e = new JSONObject(true);
                    e.put("empId", a.getString("empId"));
                    e.put("empName", a.getString("empName"));
                    e.put("questionsId", q.getString("id"));
                    e.put("errorNum", 0);
                    e.put("createTime", end);
                }
                e.put("errorNum", e.getIntValue("errorNum") + 1);
                e.put("paperId", p.getString("id"));
                e.put("answer", given);
                e.put("modifyTime", end);
                errors.put(key, e);
            }
        }
        Date start = a.getDate("startTime");
        a.put("endTime", end);
        a.put("examTime", start == null ? 0 : (end.getTime() - start.getTime()) / 60000);
        a.put("totalQuest", qs.size());
        a.put("sumScore", score);
        a.put("answedNum", answered);
        a.put("emptyNum", qs.size() - answered);
        a.put("rightNum", right);
        a.put("errorNum", answered - right);
        a.put("halfNum", 0);
        a.put("isPass", score.compareTo(p.getBigDecimal("passScore")) >= 0 ? "Y" : "N");
        JSONObject r = new JSONObject(true);
        r.put("empId", a.getString("empId"));
        r.put("paperId", p.getString("id"));
        r.put("paperTitle", p.getString("paperTitle"));
        r.put("examType", p.getString("examType"));
        r.put("score", score);
        r.put("isPass", a.getString("isPass"));
        r.put("endTime", end);
        s.examScores.add(r);
    }

    /** The user's attempts of one examType, newest first, searchable by paper title, paged. */
    private Object findScores(StubServer.Req req) {
        String empId = StubServer.needUser(req).getString("id");
        String type = req.param("examType");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject a : attempts.values()) {
            JSONObject p = papers.get(a.getString("paperId"));
            if (empId.equals(a.getString("empId"))
                    && (type == null || type.isEmpty() || type.equals(p.getString("examType")))
                    && StudyApi.matches(p.getString("paperTitle"), req.param("query"))) {
                l.add(examScore(a));
            }
        }
        l.sort((x, y) -> y.getDate("startTime").compareTo(x.getDate("startTime")));
        return StubServer.page(l, req);
    }

    private Object findAnswers(StubServer.Req req) {
        JSONObject a = attempt(req.group(1));
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Map.Entry<String, Object> e : a.getJSONObject("answers").entrySet()) {
            JSONObject v = new JSONObject(true);
            v.put("id", a.getString("id") + "-" + e.getKey());
            v.put("scoreId", a.getString("id"));
            v.put("paperRecId", a.getString("paperId"));
            v.put("questRecId", e.getKey());
            v.put("answer", e.getValue());
            l.add(v);
        }
        return l;
    }

    // ---------------------------------------------------------------- error questions

    /**
     * The user's wrongly answered questions, the latest mistake first. The error screen marks the user's picks
     * by option letters, so choice answers are sent with digits 1..9 as letters A..I ("1,3" -> "A,C").
     */
    private Object findErrors(StubServer.Req req) {
        String empId = StubServer.needUser(req).getString("id");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject e : errors.values()) {
            if (!empId.equals(e.getString("empId"))) {
                continue;
            }
            JSONObject q = questions.get(e.getString("questionsId"));
            String type = q.getString("questionTypeId");
            StringBuilder letters = new StringBuilder();
            for (char c : e.getString("answer").toCharArray()) {
                letters.append(!"10".equals(type) && c >= '1' && c <= '9' ? (char) ('A' + c - '1') : c);
            }
            JSONObject kt = knowledgeTypes.get(q.getString("knowledgeTypeId"));
            JSONObject qv = new JSONObject(true);
            qv.put("id", q.getString("id"));
            qv.put("subject", q.getString("subject"));
            qv.put("questionTypeId", Integer.parseInt(type));
            qv.put("questionTypeName", TYPE_NAMES.get(type));
            qv.put("knowledgeTypeId", q.getString("knowledgeTypeId"));
            qv.put("knowledgeTypeName", kt == null ? "" : kt.getString("typeName"));
            qv.put("questionAnswer", q.getString("rightAnswer"));
            qv.put("answerAnalysis", q.getString("answerAnalysis"));
            JSONObject ev = new JSONObject(true);
            ev.putAll(e);
            ev.remove("answer");
            ev.put("errorQuestionAnswer", letters.toString());
            ev.put("isShow", "Y");
            ev.put("questions", qv);
            JSONObject m = new JSONObject(true);
            m.put("errorQuestions", ev);
            m.put("questionDetails", choices(q));
            l.add(0, m);
        }
        return StubServer.page(l, req);
    }
}
