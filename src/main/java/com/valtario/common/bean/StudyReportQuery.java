/*
 * Holds the filters for a study report. Every field is optional text, so one class can serve
 * queries by date range, exam, course name, organization or course id.
 */
package com.valtario.common.bean;

import java.io.Serializable;

/**
 * 学习报表的查询条件，作为 JSON 请求体发送，未设置的条件不写出。
 */
public class StudyReportQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 开始日期 yyyy-MM-dd
     */
    private String date;

    /**
     * 结束日期 yyyy-MM-dd
     */
    private String endDate;

    /**
     * 试卷名称
     */
    private String exams;

    /**
     * 课程名称
     */
    private String studyScourse;

    /**
     * 组织Id
     */
    private String orgId;

    /**
     * 课程Id
     */
    private String courseId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExams() {
        return exams;
    }

    public void setExams(String exams) {
        this.exams = exams;
    }

    /**
     * The request key follows the studyScourse spelling of this field and accessor, so renaming
     * them changes the key that is sent.
     */
    public String getStudyScourse() {
        return studyScourse;
    }

    public void setStudyScourse(String studyScourse) {
        this.studyScourse = studyScourse;
    }

    /**
     * orgId and courseId narrow the report. Leaving them null keeps them out of the request.
     */
    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
