/*
 * Describes one exam paper: id, title, full mark, question count, publisher name and the date
 * range. Being Serializable, it can be carried inside ExamScore or passed between screens as an
 * extra.
 */
package com.valtario.training.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 试卷
 */
public class Exams implements Serializable {

    /**
     * A fixed serial id keeps serialized copies compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 试卷Id
     */
    private String id;

    /**
     * 试卷名称
     */
    private String paperTitle;

    /**
     * 卷面总分
     */
    private BigDecimal sumScore;

    /**
     * 题目总数
     */
    private Integer sumQuest;

    /**
     * 发布人
     */
    private String createEmpName;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    /**
     * BigDecimal keeps fractional marks exact, for example a full mark of 100.5.
     */
    public BigDecimal getSumScore() {
        return sumScore;
    }

    public void setSumScore(BigDecimal sumScore) {
        this.sumScore = sumScore;
    }

    /**
     * Integer rather than int, so an unset count stays null instead of reading as 0.
     */
    public Integer getSumQuest() {
        return sumQuest;
    }

    public void setSumQuest(Integer sumQuest) {
        this.sumQuest = sumQuest;
    }

    public String getCreateEmpName() {
        return createEmpName;
    }

    public void setCreateEmpName(String createEmpName) {
        this.createEmpName = createEmpName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Both dates may be null; nothing here checks that the start precedes the end.
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
