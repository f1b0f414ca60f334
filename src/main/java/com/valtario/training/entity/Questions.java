/*
 * Holds one bank question as data: stem, knowledge point and type names, numeric type id, correct
 * answer text and its explanation. It is Serializable so a question can be handed whole to another
 * screen.
 */
package com.valtario.training.entity;

import java.io.Serializable;

/**
 * 题库中的试题。questionTypeId: 10 判断题，20 单选题，30 多选题。
 */
public class Questions implements Serializable {

    /**
     * Fixed serial id for compatible serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 题干
     */
    private String subject;

    /**
     * 知识点名称
     */
    private String knowledgeTypeName;

    /**
     * 题型名称
     */
    private String questionTypeName;

    /**
     * 题型Id
     */
    private Integer questionTypeId;

    /**
     * 正确答案
     */
    private String questionAnswer;

    /**
     * 答案解析
     */
    private String answerAnalysis;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKnowledgeTypeName() {
        return knowledgeTypeName;
    }

    public void setKnowledgeTypeName(String knowledgeTypeName) {
        this.knowledgeTypeName = knowledgeTypeName;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    /**
     * The type id here is an Integer, while ExamsTypeModel keeps the same codes as Strings, so
     * matching the two needs a conversion.
     */
    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(Integer questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    /**
     * The answer is kept as raw text; its layout for multi-choice questions is set by whoever
     * fills it, not checked here.
     */
    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public String getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(String answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }
}
