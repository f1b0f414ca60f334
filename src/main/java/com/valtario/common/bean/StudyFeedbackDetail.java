/*
 * Records one monitoring event within a study feedback: the photo file path, the monitoring time,
 * a stop duration, the time of the triggering click, and a reference to the owning StudyFeedback.
 * It is a Serializable bean with plain accessors. The two time getters carry fastjson format
 * patterns, while the values themselves are held as Strings.
 */
package com.valtario.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StudyFeedbackDetail implements Serializable {
    /**
     * The parent is set only through setParentObj, and nothing here adds this detail to the parent
     * or keeps the two linked.
     */
    private StudyFeedback parentObj;
    /**
     * 拍照路径
     */
    private String fileUrl;
    /**
     * 监测秘律
     */
    private String monitorTime;
    /**
     * 分心停留进行停留监测 停止时长
     */
    private Integer stopDuration;
    /**
     * 触发时间
     */
    private String clickTime;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public StudyFeedback getParentObj() {
        return parentObj;
    }

    public void setParentObj(StudyFeedback parentObj) {
        this.parentObj = parentObj;
    }

    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    public String getMonitorTime() {
        return monitorTime;
    }

    public void setMonitorTime(String monitorTime) {
        this.monitorTime = monitorTime;
    }

    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    /**
     * stopDuration is an Integer and stays null until set, so arithmetic on it needs a null check.
     */
    public Integer getStopDuration() {
        return stopDuration;
    }

    public void setStopDuration(Integer stopDuration) {
        this.stopDuration = stopDuration;
    }
}
