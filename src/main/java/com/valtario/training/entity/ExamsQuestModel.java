/*
 * Holds one question of a paper together with the answer given and the right answer.
 * TestMatrixAdapter compares these two strings to choose each answer-sheet cell's layout, and
 * shows questOrder, Loca and examsTypeId as the cell's text. Sub-parts of the question are kept as
 * a list of QuestionDetail.
 */
package com.valtario.training.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//试卷试题实体
public class ExamsQuestModel implements Serializable {

    /**
     * Int question-type codes. None of this class's fields holds them; examsTypeId is a String.
     */
    public static final int TRUEORFALSE = 10;
    public static final int SINGLE = 20;
    public static final int MULTLCHECK = 30;
    private String id;
    private String questionsId;
    private String subject;
    /**
     * Empty or null means unanswered for the answer sheet.
     */
    private String answer;
    private String rightAnswer;
    private BigDecimal score;
    private String paperRecId;
    private String paperTypeRecId;
    private Integer questOrder;
    /**
     * Starts as an empty list, so getChildren is not null unless setChildren is given null. The
     * setter replaces the list itself, not its contents.
     */
    private List<QuestionDetail> children = new ArrayList<QuestionDetail>();
    /**
     * Shown as text in the answer sheet; a null value shows as "null".
     */
    private Integer Loca;
    private String examsTypeId;

    public Integer getLoca() {
        return Loca;
    }

    public void setLoca(Integer Loca) {
        this.Loca = Loca;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getPaperRecId() {
        return paperRecId;
    }

    public void setPaperRecId(String paperRecId) {
        this.paperRecId = paperRecId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaperTypeRecId() {
        return paperTypeRecId;
    }

    public void setPaperTypeRecId(String paperTypeRecId) {
        this.paperTypeRecId = paperTypeRecId;
    }

    public String getQuestionsId() {
        return questionsId;
    }

    public void setQuestionsId(String questionsId) {
        this.questionsId = questionsId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<QuestionDetail> getChildren() {
        return children;
    }

    public void setChildren(List<QuestionDetail> children) {
        this.children = children;
    }

    public String getExamsTypeId() {
        return examsTypeId;
    }

    public void setExamsTypeId(String examsTypeId) {
        this.examsTypeId = examsTypeId;
    }
}
