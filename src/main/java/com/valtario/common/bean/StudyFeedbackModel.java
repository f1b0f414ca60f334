/*
 * Summarizes one employee's progress on a learning item: the employee's name, a photo count and a
 * status code.
 */
package com.valtario.common.bean;

/**
 * 学过某个内容的一个员工（findStudyFeedbackModel）。statusId: "10" 学习中，"20" 学习完成。
 */
public class StudyFeedbackModel {

    /**
     * 员工姓名
     */
    private String empName;

    /**
     * 拍照次数
     */
    private Integer num;

    /**
     * 学习状态
     */
    private String statusId;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * num is an Integer, so it stays null when the server omits it.
     */
    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /**
     * The status is text, so compare it with equals. Values other than "10" and "20" match neither
     * state.
     */
    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }
}
