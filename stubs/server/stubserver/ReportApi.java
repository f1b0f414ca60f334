// Stand-in for the app's backend server, which can't be had: organisations and pass-rate reports.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pass rates counted from what the server holds. Study: one (employee, course) pair per employee of the
 * organisation and course in scope; passed when the employee finished every item of the course, the last one
 * within the query's dates. Exams: one (employee, paper) pair per formal exam attempted within the dates;
 * passed when one attempt passed. Rows "&lt;orgId&gt;-&lt;orgName&gt;" count a whole sub-tree; employee rows
 * (plain names) count one employee.
 */
class ReportApi {

    private final StubServer s;

    private ReportApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ReportApi api = new ReportApi(s);
        s.route("GET", "/eidpws/system/organization/findAll", api::findAllOrgs);
        s.route("POST", "/eidpws/report/studyAnalysis/findStudyPassRate", req -> api.passRate(req, true, false));
        s.route("POST", "/eidpws/report/examsAnalysis/findExamsPassRate", req -> api.passRate(req, false, false));
        s.route("POST", "/eidpws/report/studyAnalysis/findEmpPassRate", req -> api.passRate(req, true, true));
        s.route("POST", "/eidpws/report/examsAnalysis/findEmpPassRate", req -> api.passRate(req, false, true));
    }

    private Object findAllOrgs(StubServer.Req req) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("orgs")) {
            JSONObject org = (JSONObject) o;
            if (StudyApi.matches(org.getString("orgName"), req.param("orgName"))) {
                list.add(org);
            }
        }
        return list;
    }

    private Object passRate(StubServer.Req req, boolean study, boolean byOrg) {
        JSONObject q = req.json();
        JSONArray orgs = s.seed.getJSONArray("orgs");
        List<JSONObject> rowsOrgs = new ArrayList<JSONObject>();
        List<JSONObject> rowsEmps = new ArrayList<JSONObject>();
        String title = study ? "学习合格率" : "考试通过率";
        if (byOrg) {
            JSONObject org = StudyApi.find(orgs, String.valueOf(q.getString("orgId")));
            if (org == null) {
                throw new StubServer.ApiError(1020, "组织不存在");
            }
            title = org.getString("orgName") + title;
            for (Object o : orgs) {
                if (org.getString("id").equals(((JSONObject) o).getString("parentId"))) {
                    rowsOrgs.add((JSONObject) o);
                }
            }
            for (Object o : s.seed.getJSONArray("users")) {
                if (org.getString("id").equals(((JSONObject) o).getString("orgId"))) {
                    rowsEmps.add((JSONObject) o);
                }
            }
        } else {
            for (Object o : orgs) {
                String parentId = ((JSONObject) o).getString("parentId");
                if (parentId == null || StudyApi.find(orgs, parentId) == null) {
                    rowsOrgs.add((JSONObject) o);
                }
            }
        }
        JSONArray chartDatas = new JSONArray();
        for (JSONObject org : rowsOrgs) {
            chartDatas.add(row(org.getString("id") + "-" + org.getString("orgName"), employees(subTree(org)), q, study));
        }
        for (JSONObject emp : rowsEmps) {
            List<JSONObject> one = new ArrayList<JSONObject>();
            one.add(emp);
            chartDatas.add(row(emp.getString("empName"), one, q, study));
        }
        JSONObject res = new JSONObject(true);
        res.put("title", title);
        res.put("chartDatas", chartDatas);
        return res;
    }

    private JSONObject row(String name, List<JSONObject> emps, JSONObject q, boolean study) {
        int[] counts = study ? studyCounts(emps, q) : examCounts(emps, q);
        JSONObject row = new JSONObject(true);
        row.put("name", name);
        JSONArray data = new JSONArray();
        data.add(counts[0]);
        data.add(counts[1]);
        row.put("data", data);
        return row;
    }

    private Set<String> subTree(JSONObject org) {
        Set<String> ids = new HashSet<String>();
        ids.add(org.getString("id"));
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Object o : s.seed.getJSONArray("orgs")) {
                JSONObject c = (JSONObject) o;
                if (ids.contains(c.getString("parentId")) && ids.add(c.getString("id"))) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    private List<JSONObject> employees(Set<String> orgIds) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("users")) {
            if (orgIds.contains(((JSONObject) o).getString("orgId"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    /** Whether the time lies within the query's dates ("yyyy-MM-dd", both days included). */
    private static boolean inRange(Date time, JSONObject q) {
        if (time == null) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (q.getString("date") != null && !q.getString("date").isEmpty()
                    && time.before(f.parse(q.getString("date")))) {
                return false;
            }
            if (q.getString("endDate") != null && !q.getString("endDate").isEmpty()
                    && !time.before(new Date(f.parse(q.getString("endDate")).getTime() + 24L * 3600 * 1000))) {
                return false;
            }
        } catch (ParseException e) {
            throw new StubServer.ApiError(1021, "日期格式错误");
        }
        return true;
    }

    private List<JSONObject> courses(JSONObject q) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.seed.getJSONArray("courses")) {
            JSONObject c = (JSONObject) o;
            String courseId = q.getString("courseId");
            if (courseId != null && !courseId.isEmpty() ? courseId.equals(c.getString("id"))
                    : StudyApi.matches(c.getString("typeName"), q.getString("studyScourse"))) {
                list.add(c);
            }
        }
        return list;
    }

    private int[] studyCounts(List<JSONObject> emps, JSONObject q) {
        int passed = 0;
        int total = 0;
        List<JSONObject> courses = courses(q);
        for (JSONObject emp : emps) {
            for (JSONObject c : courses) {
                total++;
                Date last = null;
                boolean all = true;
                for (Object o : c.getJSONArray("items")) {
                    Date d = StudyApi.finished(s, emp.getString("id"), (JSONObject) o);
                    if (d == null) {
                        all = false;
                        break;
                    }
                    last = last == null || d.after(last) ? d : last;
                }
                if (all && (last == null || inRange(last, q))) {
                    passed++;
                }
            }
        }
        return new int[]{passed, total};
    }

    private int[] examCounts(List<JSONObject> emps, JSONObject q) {
        Set<String> empIds = new HashSet<String>();
        for (JSONObject emp : emps) {
            empIds.add(emp.getString("id"));
        }
        Set<String> papersOfCourse = null;
        String courseId = q.getString("courseId");
        if (courseId != null && !courseId.isEmpty()) {
            papersOfCourse = new HashSet<String>();
            JSONObject course = StudyApi.find(s.seed.getJSONArray("courses"), courseId);
            if (course != null) {
                for (Object o : course.getJSONArray("items")) {
                    if (StudyApi.isExamItem((JSONObject) o)) {
                        papersOfCourse.add(((JSONObject) o).getString("id"));
                    }
                }
            }
        }
        Set<String> pairs = new HashSet<String>();
        Set<String> passedPairs = new HashSet<String>();
        synchronized (s.examScores) {
            for (JSONObject a : s.examScores) {
                if ("10".equals(a.getString("examType")) || !empIds.contains(a.getString("empId"))
                        || !inRange(TypeUtils.castToDate(a.get("endTime")), q)
                        || !StudyApi.matches(a.getString("paperTitle"), q.getString("exams"))
                        || (papersOfCourse != null && !papersOfCourse.contains(a.getString("paperId")))) {
                    continue;
                }
                String pair = a.getString("empId") + "\n" + a.getString("paperId");
                pairs.add(pair);
                if ("Y".equals(a.getString("isPass"))) {
                    passedPairs.add(pair);
                }
            }
        }
        return new int[]{passedPairs.size(), pairs.size()};
    }
}
