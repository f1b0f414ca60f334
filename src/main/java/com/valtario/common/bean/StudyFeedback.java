/*
 * Records one study session by one employee on one learning item, with its start and end times and
 * watch figures. relNo links the record to the item, and studyCourse can carry the item itself.
 * Unset fields stay null, which lets the save request send only what was filled in.
 */
package com.valtario.common.bean;

import java.io.Serializable;

/**
 * 一条学习记录。saveStudyFeedback 以它的 JSON 作为请求体，未设置的属性不写出。
 */
public class StudyFeedback implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 记录Id
     */
    private String id;

    /**
     * 员工Id
     */
    private String empId;

    /**
     * 员工姓名
     */
    private String empName;

    /**
     * 学习内容Id
     */
    private String relNo;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 观看总时长
     */
    private Integer viewTotalTime;

    /**
     * 视频时长
     */
    private Integer videoDuration;

    /**
     * 学习内容
     */
    private StudyCourseModel studyCourse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getRelNo() {
        return relNo;
    }

    /**
     * relNo holds the learning item's id on its own. Setting studyCourse does not fill it in, so
     * both must be set when both are wanted.
     */
    public void setRelNo(String relNo) {
        this.relNo = relNo;
    }

    /**
     * Times are text. Nothing here parses them or checks that endTime comes after startTime.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * viewTotalTime and videoDuration are Integer, so null means the value was not reported.
     * Unboxing a null into an int throws NullPointerException.
     */
    public Integer getViewTotalTime() {
        return viewTotalTime;
    }

    public void setViewTotalTime(Integer viewTotalTime) {
        this.viewTotalTime = viewTotalTime;
    }

    public Integer getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(Integer videoDuration) {
        this.videoDuration = videoDuration;
    }

    public StudyCourseModel getStudyCourse() {
        return studyCourse;
    }

    public void setStudyCourse(StudyCourseModel studyCourse) {
        this.studyCourse = studyCourse;
    }
}
