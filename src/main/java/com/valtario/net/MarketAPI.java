/*
 * Holds the server base address and the backend's relative endpoint paths, and offers static
 * helpers that start an ApiAsyncTask for GET, POST, PUT and file upload requests. Each helper
 * passes the action as an identifier and also as the request path, with a suffix appended when one
 * is given. Every helper passes "auth" and either an HTTP method or one of the markers "FILE" and
 * "ATTACH". The base URL is mutable static state shared with LoadAsyncTask, which puts it before
 * download paths. The helpers call AsyncTask.execute, so they must be invoked on the main thread.
 */
package com.valtario.net;

import android.content.Context;

public class MarketAPI {

    /**
     * Public and not final: assigning it directly or through setAPI_BASE_URL changes it for every
     * later reader. Endpoint paths start with "/", so the base carries no trailing slash.
     */
    public static String API_BASE_URL = "https://server.example";

    /**
     * Returns the current value, which reflects any earlier call to setAPI_BASE_URL.
     */
    public static String getAPI_BASE_URL() {
        return API_BASE_URL;
    }

    /**
     * LoadAsyncTask reads the field when its background work runs, so a new base applies to
     * downloads that start after this call.
     */
    public static void setAPI_BASE_URL(String API_BASE_URL) {
        MarketAPI.API_BASE_URL = API_BASE_URL;
    }

    /**
     * 登录接口
     */
    public final static String ACTION_LOGIN = "/eidpws/system/user/login";

    public final static String ACTION_RESOURCE = "/eidpws/system/auth/findAuthResource";

    /**
     * 用户信息
     */
    public final static String ACTION_USERINFO = "/eidpws/system/user/save";


    /**
     * 用户签到
     */
    public final static String ACTION_USER_SIGN = "/eidpws/system/user/sign";


    /**
     * 修改密码
     */
    public final static String ACTION_UPDATEPWD = "/eidpws/system/user/changePassword";

    /**
     * 头像上传
     */
    public final static String ACTION_IMG_UPLOAD = "/eidpws/core/common/upload";

    /**
     * 上传错误日志
     */
    public static final String ACTION_UPLOAD_ERROR_INFO = "/eidpws/core/exceptionLog/save";

    /**
     * APP更新
     */
    public static final String ACTION_APP_UPGRADE = "/eidpws/core/common/upgrade/";


    /**
     * 考试列表
     */
    public static final String ACTION_FIND_ALLEXAMS = "/eidpws/training/exams/find";

    /**
     * 考试部门获取
     */
    public static final String ACTION_FINDCOMPANY = "/eidpws/system/organization/findCompany";

    /**
     * 组织架构获取
     */
    public static final String ACTION_ORGANIZATION_FINDALL = "/eidpws/system/organization/findAll";


    /**
     * 公告列表路由地址
     */
    public final static String ACTION_NOTICE_FIND = "/eidpws/office/notice/find";

    /**
     * 注销
     */
    public final static String ACTION_OFFLINE = "/eidpws/system/onlineUser/offline";

    /**
     * 公告计数
     */
    public final static String ACTION_NOTICE_COUNT = "/eidpws/office/notice/count";
    /**
     * 公告详情路由地址
     */
    public final static String ACTION_NOTICE_DETAIL = "/eidpws/office/notice/";

    /**
     * 知识库显示路由地址
     */
    public final static String ACTION_OFFICE_KNOWLEDGE = "/eidpws/office/knowledge/";

    /**
     * 获取知识点路由地址
     */
    public static final String ACTION_FIND_KNOWLEDGE_POINT = "/eidpws/office/knowledgeType/find";

    /**
     * 保存答案
     */
    public final static String ACTION_SAVEANSWER = "/eidpws/training/examAnswer/saveAnswer";

    /**
     * 开始考试
     */
    public final static String ACTION_BEGINEXAM = "/eidpws/training/examScore/beginExam";

    /**
     * 历史练习详情路由地址
     */
    public final static String ACTION_FIND_HISTORICAL_PRACTICE_DETAILED = "/eidpws/training/examAnswer/";

    /**
     * 错题重做
     */
    public final static String ACTION_ERRORQUESTIONSFIND = "/eidpws/training/errorQuestions/find";

    /**
     * 随机生成试卷
     */
    public final static String ACTION_FIND_RANDOMGENERATIONPAPER = "/eidpws/training/exams/randomGenerationPaper";

    /**
     * 历史练习列表
     */
    public final static String ACTION_FIND_HISTORICAL_PRACTICE = "/eidpws/training/examScore/find";
    /**
     * 交卷
     */
    public final static String ACTION_SUBMITPAPER = "/eidpws/training/examScore/submitPaper";

    /**
     * 考试详情
     */
    public final static String ACTION_FIND_EXAM = "/eidpws/training/exams/";
    /**
     * 通过考试ID查询
     */
    public final static String ACTION_TRAINING_FINDBYID = "/eidpws/training/exams/{id}/findById";

    /**
     * 通过ID查询培训计划
     */
    public final static String ACTION_STUDYCOURSE_FINDBYID = "/eidpws/training/studyCourse/{id}/findById";

    /**
     * 通过课程ID查询培训计划
     */
    public final static String ACTION_STUDYCOURSE_FINDBYCOURSEID = "/eidpws/training/studyCourse/{id}/findByCourseId";


    /**
     * 考试结果数据获取
     */
    public final static String ACTION_FIND_EXAMSCORE = "/eidpws/training/examScore/find";

    /**
     * 课程反馈列表获取
     */
    public final static String ACTION_STUDYFEEDBACKFIND = "/eidpws/training/studyFeedback/find";

    /**
     * 课程反馈问题明细
     */
    public final static String ACTION_STUDYFEEDBACKDETAILFIND = "/eidpws/training/studyFeedbackDetail/findDetail";

    /**
     * 课程反馈保存
     */
    public final static String ACTION_STUDYFEEDBACKSAVE = "/eidpws/training/studyFeedback/saveStudyFeedback";

    /**
     * 课程反馈
     */
    public final static String ACTION_STUDYFEEDBACK = "/eidpws/training/studyFeedback/";

    /**
     * 培训计划列表获取
     */
    public final static String ACTION_STUDYCOURSEFIND = "/eidpws/training/studyCourse/findModel";

    /**
     * 课程数获取
     */
    public final static String ACTION_STUDYCOURSE_FINDCOURSE = "/eidpws/training/studyCourse/findCourse";

    /**
     * 培训计划通过率、达标率
     */
    public final static String ACTION_FIND_STUDYPASSRATE = "/eidpws/report/studyAnalysis/findStudyPassRate";

    /**
     * 培训人数通过率、达标率
     */
    public final static String ACTION_STUDYANALYSIS_FINDEMPPASSRATE = "/eidpws/report/studyAnalysis/findEmpPassRate";

    /**
     * 考试人数通过率、达标率
     */
    public final static String ACTION_EXAMSANALYSIS_FINDEMPPASSRATE = "/eidpws/report/examsAnalysis/findEmpPassRate";

    /**
     * 考试计划通过率、达标率
     */
    public final static String ACTION_FIND_EXAMSPASSRATE = "/eidpws/report/examsAnalysis/findExamsPassRate";


    /**
     * The action serves as both identifier and path, with no payload.
     */
    public static void getRequest(Context context, ApiAsyncTask.ApiRequestListener handler, String action) {
        new ApiAsyncTask(context, action, handler, "auth", action, null, "GET").execute();
    }

    /**
     * param is appended with no separator, so paths ending in "/" take an id directly, e.g.
     * ACTION_NOTICE_DETAIL with "15" gives "/eidpws/office/notice/15". Placeholders such as {id}
     * are not replaced here, so the caller must substitute them in the action first. The plain
     * action is still passed as the identifier.
     */
    public static void getRequest(Context context, ApiAsyncTask.ApiRequestListener handler, String action, String param) {
        String url = action + param;
        new ApiAsyncTask(context, action, handler, "auth", url, null, "GET").execute();
    }

    /**
     * array is passed to the task as the payload under POST; null is passed along as it is.
     */
    public static void postRequest(Context context, ApiAsyncTask.ApiRequestListener handler, Object array, String action) {
        new ApiAsyncTask(context, action, handler, "auth", action, array, "POST").execute();
    }

    /**
     * As the three-argument form, but the path gets param appended, in the same way as the GET
     * variant.
     */
    public static void postRequest(Context context, ApiAsyncTask.ApiRequestListener handler, Object array, String action, String param) {
        String url = action + param;
        new ApiAsyncTask(context, action, handler, "auth", url, array, "POST").execute();
    }

    /**
     * PUT with no payload; the only data travels in param, which is appended to the path.
     */
    public static void putRequest(Context context, ApiAsyncTask.ApiRequestListener handler, String action, String param) {
        String url = action + param;
        new ApiAsyncTask(context, action, handler, "auth", url, null, "PUT").execute();
    }

    /**
     * Uses the "FILE" marker in place of an HTTP verb, with array carrying what is to be uploaded.
     */
    public static void UploadRequest(Context context, ApiAsyncTask.ApiRequestListener handler, Object array, String action) {
        new ApiAsyncTask(context, action, handler, "auth", action, array, "FILE").execute();
    }


    /**
     * Same as UploadRequest except that the marker is "ATTACH".
     */
    public static void UploadAttach(Context context, ApiAsyncTask.ApiRequestListener handler, Object array, String action) {
        new ApiAsyncTask(context, action, handler, "auth", action, array, "ATTACH").execute();
    }
}
