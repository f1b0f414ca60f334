/*
 * Holds one wrong-answer record for an examinee: who answered, which question and paper, the wrong
 * answer given, how many times it was missed, a display flag, and create/modify audit fields. It
 * is a plain Serializable bean with getter and setter pairs and no logic, so every field stays
 * null until it is set or filled by JSON binding. The two time getters carry fastjson format
 * annotations.
 */
package com.valtario.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.valtario.training.entity.Questions;

import java.io.Serializable;

public class ErrorQuestions implements Serializable {
	/**
	 * 考生Id
	 */
	private String empId;
	/**
	 * 考生姓名
	 */
	private String empName;

	/**
	 * 试题ID
	 */
	private String questionsId;
	/**
	 * 试题
	 */
	private Questions questions;
	/**
	 * 错误次数
	 */
	private Integer errorNum;
	
	/**
	 * 试卷id
	 */
	private String paperId;
	/**
	 * 错误答案
	 */
	private String errorQuestionAnswer;
	/**
	 * 是否显示
	 */
	private String isShow;

	/**
	 * 创建人
	 */
	private String createEmp;
	/**
	 * 创建人
	 */
	private String createEmpName;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 修改人
	 */
	private String modifyEmp;
	/**
	 * 修改人
	 */
	private String modifyEmpName;
	/**
	 * 修改时间
	 */
	private String modifyTime;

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

	/**
	 * The full Questions object is held alongside questionsId; the setters are independent, so
	 * nothing here keeps the two in step.
	 */
	public Questions getQuestions() {
		return questions;
	}

	public void setQuestions(Questions questions) {
		this.questions = questions;
	}

	/**
	 * errorNum is an Integer and stays null until set, so callers doing arithmetic on it need a
	 * null check.
	 */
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

	/**
	 * The display flag is a String rather than a boolean, so its meaning depends on the text
	 * stored.
	 */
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

	/**
	 * The format pattern names the yyyy-MM-dd HH:mm:ss layout for fastjson, but the value is held
	 * as a String, so the text is stored as it was set.
	 */
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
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

	/**
	 * Uses the same yyyy-MM-dd HH:mm:ss pattern as createTime; the value is again a plain String.
	 */
	@JSONField(format="yyyy-MM-dd HH:mm:ss")
	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	
}
