/*
 * Links one question to a paper, with the score it carries there, its order in the paper and a
 * fixed flag. parentObj points back to the ExamsType the question belongs to. It only stores and
 * returns values.
 */
package com.valtario.training.entity;

import java.io.Serializable;
import java.math.BigDecimal;

//试卷试题
public class ExamsQuestion implements Serializable{
    /**
     * A reference to the owning ExamsType, held as is and not copied.
     */
    private ExamsType parentObj;
    private Questions questions;
    private String paperRecId;
    private String questRecId;
    /**
     * BigDecimal keeps the exact score value.
     */
    private BigDecimal score;
    private Integer questOrder;
    /**
     * A String flag; this class does not check its values.
     */
    private String fixed;

    public ExamsType getParentObj() {
        return parentObj;
    }

    public void setParentObj(ExamsType parentObj) {
        this.parentObj = parentObj;
    }

    public String getPaperRecId() {
        return paperRecId;
    }

    public void setPaperRecId(String paperRecId) {
        this.paperRecId = paperRecId;
    }

    public String getQuestRecId() {
        return questRecId;
    }

    public void setQuestRecId(String questRecId) {
        this.questRecId = questRecId;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public Integer getQuestOrder() {
        return questOrder;
    }

    public void setQuestOrder(Integer questOrder) {
        this.questOrder = questOrder;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public Questions getQuestions() {
        return questions;
    }

    public void setQuestions(Questions questions) {
        this.questions = questions;
    }
}
