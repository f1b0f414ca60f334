// Stand-in for the app's backend server, which can't be had: login, menus, upgrade, profile, upload, crash logs, files.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;
import java.util.Set;

class CoreApi {

    private final StubServer s;
    /** empIds logged in and not yet offline. */
    final Set<String> online;

    private CoreApi(StubServer s) {
        this.s = s;
        this.online = s.online;
    }

    static void register(StubServer s) {
        CoreApi api = new CoreApi(s);
        s.route("POST", "/eidpws/system/user/login", api::login);
        s.route("GET", "/eidpws/system/auth/findAuthResource", api::findAuthResource);
        s.route("GET", "/eidpws/core/common/upgrade/([^/]+)/([^/]+)/([^/]+)", api::upgrade);
        s.route("GET", "/eidpws/system/onlineUser/offline", api::offline);
        s.route("POST", "/eidpws/system/user/changePassword", api::changePassword);
        s.route("POST", "/eidpws/system/user/save", api::saveUser);
        s.route("POST", "/eidpws/core/common/upload", api::upload);
        s.route("POST", "/eidpws/core/exceptionLog/save", api::saveExceptionLog);
        s.route("GET", "/upload/.+", api::file);
    }

    static JSONObject tenant(StubServer s, String tenantId) {
        for (Object o : s.seed.getJSONArray("tenants")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("id").equalsIgnoreCase(tenantId)) {
                return t;
            }
        }
        return null;
    }

    static JSONObject userById(StubServer s, String id) {
        for (Object o : s.seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Object login(StubServer.Req req) {
        JSONObject body = req.json();
        String userName = body.getString("userName");
        String password = body.getString("password");
        String tenantId = body.getString("tenantId");
        JSONObject tenant = tenantId == null ? null : tenant(s, tenantId);
        if (tenant == null) {
            throw new StubServer.ApiError(1001, "企业编号不存在");
        }
        JSONObject user = null;
        for (Object o : s.seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (tenant.getString("id").equalsIgnoreCase(u.getString("tenantId"))
                    && (u.getString("userName").equals(userName) || u.getString("id").equals(userName))) {
                user = u;
                break;
            }
        }
        if (user == null || !user.getString("password").equals(password)) {
            throw new StubServer.ApiError(1002, "用户名或密码错误");
        }
        online.add(user.getString("id"));
        JSONObject emp = new JSONObject(true);
        emp.put("id", user.getString("id"));
        emp.put("empId", user.getString("id"));
        emp.put("empName", user.getString("empName"));
        emp.put("password", user.getString("password"));
        emp.put("empOrg", user.getString("orgId"));
        emp.put("empOrgName", user.getString("orgName"));
        for (String k : new String[]{"position", "sysPwd", "sex", "workPhone", "mobilePhone", "email", "idCard",
                "headPortrait", "startWorkTime", "offWorkTime", "superiorId", "superiorName", "relCustomerId",
                "relStoreId"}) {
            emp.put(k, user.getString(k) == null ? "" : user.getString(k));
        }
        JSONObject t = new JSONObject(true);
        for (String k : new String[]{"tenantName", "tenantLogo", "tenantTitle", "enableIm", "i18nSupport", "udf5",
                "udf10"}) {
            t.put(k, tenant.getString(k) == null ? "" : tenant.getString(k));
        }
        emp.put("tenant", t);
        return emp;
    }

    private Object findAuthResource(StubServer.Req req) {
        JSONObject user = userById(s, String.valueOf(req.param("empId")));
        if (user == null) {
            throw new StubServer.ApiError(1003, "用户不存在");
        }
        JSONObject res = new JSONObject(true);
        res.put("permissions", s.seed.getJSONArray("permissions"));
        res.put("menuInfos", s.seed.getJSONArray("menus"));
        return res;
    }

    private Object upgrade(StubServer.Req req) {
        if (tenant(s, req.group(1)) == null) {
            throw new StubServer.ApiError(1001, "企业编号不存在");
        }
        return s.seed.getJSONObject("version");
    }

    private Object offline(StubServer.Req req) {
        String empId = req.param("empId");
        if (empId == null && req.user() != null) {
            empId = req.user().getString("id");
        }
        if (empId != null) {
            online.remove(empId);
        }
        return null;
    }

    private Object changePassword(StubServer.Req req) {
        JSONObject body = req.json();
        JSONObject user = userById(s, String.valueOf(body.getString("id")));
        JSONObject res = new JSONObject(true);
        if (user == null) {
            res.put("status", false);
            res.put("msg", "用户不存在");
        } else if (!user.getString("password").equals(body.getString("oldPassword"))) {
            res.put("status", false);
            res.put("msg", "原密码错误");
        } else if (body.getString("password") == null || body.getString("password").isEmpty()) {
            res.put("status", false);
            res.put("msg", "新密码不能为空");
        } else {
            user.put("password", body.getString("password"));
            user.put("sysPwd", "N");
            res.put("status", true);
            res.put("msg", "密码修改成功");
        }
        return res;
    }

    private Object saveUser(StubServer.Req req) {
        JSONObject emp = req.json();
        JSONObject user = userById(s, String.valueOf(emp.getString("id")));
        JSONObject res = new JSONObject(true);
        if (user == null) {
            res.put("status", false);
            res.put("msg", "用户不存在");
            return res;
        }
        for (String k : new String[]{"empName", "email", "workPhone", "mobilePhone", "sex", "idCard", "headPortrait"}) {
            if (emp.containsKey(k)) {
                user.put(k, emp.getString(k));
            }
        }
        res.put("status", true);
        res.put("msg", "保存成功");
        return res;
    }

    private Object upload(StubServer.Req req) {
        String tenant = req.tenant();
        if (tenant == null && req.user() != null) {
            tenant = req.user().getString("tenantId");
        }
        JSONObject result = new JSONObject(true);
        result.put("uploadResult", tenant != null && !req.files().isEmpty());
        if (tenant != null) {
            for (Map.Entry<String, byte[]> e : req.files().entrySet()) {
                String path = "/upload/" + tenant + "/" + e.getKey() + "/" + req.fileNames().get(e.getKey());
                s.uploads.put(path.replaceAll("/{2,}", "/"), e.getValue());
            }
        }
        JSONArray array = new JSONArray();
        array.add(result);
        return array;
    }

    private Object saveExceptionLog(StubServer.Req req) {
        JSONObject log;
        try {
            log = req.json();
        } catch (Exception e) {
            log = new JSONObject(true);
            log.put("content", req.bodyText());
        }
        for (Map.Entry<String, String> f : req.fileNames().entrySet()) {
            log.put(f.getKey(), new String(req.files().get(f.getKey()), java.nio.charset.StandardCharsets.UTF_8));
        }
        JSONObject user = req.user();
        if (user != null && !log.containsKey("empId")) {
            log.put("empId", user.getString("id"));
        }
        log.put("receivedTime", new Date());
        s.exceptionLogs.add(log);
        JSONObject res = new JSONObject(true);
        res.put("status", true);
        res.put("msg", "保存成功");
        return res;
    }

    private Object file(StubServer.Req req) throws Exception {
        byte[] data = s.uploads.get(req.path);
        if (data == null && req.path.startsWith("/upload/files/")) {
            data = StubServer.seedFile(req.path.substring("/upload/files/".length()));
        }
        if (data == null) {
            throw new StubServer.ApiError(404, "文件不存在: " + req.path);
        }
        return data;
    }
}
