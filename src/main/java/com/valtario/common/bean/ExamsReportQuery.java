/*
 * Holds the filters for the exam pass-rate report: a date range as yyyy-MM-dd text plus an exam
 * paper name. Nothing here checks that date precedes endDate or that the text matches the format.
 */
package com.valtario.common.bean;

import java.io.Serializable;

/**
 * 考试通过率报表的查询条件，作为 JSON 请求体发送。
 */
public class ExamsReportQuery implements Serializable {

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
}
