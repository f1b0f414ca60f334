/*
 * Carries one exam or practice result: the paper it belongs to, timing, the candidate's name and
 * phone, the score and counts of questions by outcome. It is Serializable, and the nested Exams,
 * BigDecimal and Date fields are as well, so the whole object can be passed in a Bundle or Intent
 * extra. Every numeric field is a boxed type and may be null.
 */
package com.valtario.training.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 一次考试或练习的成绩
 */
public class ExamScore implements Serializable {

    /**
     * A fixed serial id keeps data written by one build of the class readable by another as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 成绩Id
     */
    private String id;

    /**
     * 试卷
     */
    private Exams exams;

    /**
     * 得分，未交卷时为空
     */
    private BigDecimal sumScore;

    /**
     * 题目总数
     */
    private Integer totalQuest;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 交卷时间
     */
    private Date endTime;

    /**
     * 考生姓名
     */
    private String empName;

    /**
     * 电话号码
     */
    private String mobilePhone;

    /**
     * 考试用时（分）
     */
    private Integer examTime;

    /**
     * 作答题数
     */
    private Integer answedNum;

    /**
     * 未答题数
     */
    private Integer emptyNum;

    /**
     * 答对题数
     */
    private Integer rightNum;

    /**
     * 答错题数
     */
    private Integer errorNum;

    /**
     * 半对题数
     */
    private Integer halfNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The paper travels with the score; its own sumScore is the paper's full mark, while this
     * object's sumScore is the mark earned.
     */
    public Exams getExams() {
        return exams;
    }

    public void setExams(Exams exams) {
        this.exams = exams;
    }

    /**
     * A null score is distinct from zero, so callers must test for null before using it in
     * arithmetic or comparing it.
     */
    public BigDecimal getSumScore() {
        return sumScore;
    }

    public void setSumScore(BigDecimal sumScore) {
        this.sumScore = sumScore;
    }

    public Integer getTotalQuest() {
        return totalQuest;
    }

    public void setTotalQuest(Integer totalQuest) {
        this.totalQuest = totalQuest;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public void setExamTime(Integer examTime) {
        this.examTime = examTime;
    }

    /**
     * Like the other counts, this is an Integer; unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer getAnswedNum() {
        return answedNum;
    }

    public void setAnswedNum(Integer answedNum) {
        this.answedNum = answedNum;
    }

    public Integer getEmptyNum() {
        return emptyNum;
    }

    public void setEmptyNum(Integer emptyNum) {
        this.emptyNum = emptyNum;
    }

    public Integer getRightNum() {
        return rightNum;
    }

    public void setRightNum(Integer rightNum) {
        this.rightNum = rightNum;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public Integer getHalfNum() {
        return halfNum;
    }

    public void setHalfNum(Integer halfNum) {
        this.halfNum = halfNum;
    }
}
