/*
 * Holds one record of a question a person answered wrongly. It keeps the person's id and name, the
 * question as both an id and a full Questions object, an error count, the paper id, the answer
 * given and a show flag. It also keeps who created and last changed the record, and when. It only
 * stores and returns values and has no logic, so it can be serialized as is.
 */
package com.valtario.training.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 错题实体类
 */
public class ErrorQuestions implements Serializable {

    private String empId;
    private String empName;
    private String questionsId;
    /**
     * Kept apart from questionsId, and no setter keeps the two in step.
     */
    private Questions questions;
    /**
     * Date objects are stored and returned as the same instance, so a caller that changes a
     * returned Date changes this record.
     */
    private Date createTime;
    private String createEmp;
    private String createEmpName;
    /**
     * An Integer, so it can be null when no count was set.
     */
    private Integer errorNum;
    private String paperId;
    private String errorQuestionAnswer;
    /**
     * A String flag, not a boolean; nothing in this class limits which values it takes.
     */
    private String isShow;
    private String modifyEmp;
    private String modifyEmpName;
    private Date modifyTime;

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

    public String getQuestionsId() {
        return questionsId;
    }

    public void setQuestionsId(String questionsId) {
        this.questionsId = questionsId;
    }

    public Questions getQuestions() {
        return questions;
    }

    public void setQuestions(Questions questions) {
        this.questions = questions;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getErrorQuestionAnswer() {
        return errorQuestionAnswer;
    }

    public void setErrorQuestionAnswer(String errorQuestionAnswer) {
        this.errorQuestionAnswer = errorQuestionAnswer;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getCreateEmp() {
        return createEmp;
    }

    public void setCreateEmp(String createEmp) {
        this.createEmp = createEmp;
    }

    public String getCreateEmpName() {
        return createEmpName;
    }

    public void setCreateEmpName(String createEmpName) {
        this.createEmpName = createEmpName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getModifyEmp() {
        return modifyEmp;
    }

    public void setModifyEmp(String modifyEmp) {
        this.modifyEmp = modifyEmp;
    }

    public String getModifyEmpName() {
        return modifyEmpName;
    }

    public void setModifyEmpName(String modifyEmpName) {
        this.modifyEmpName = modifyEmpName;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
