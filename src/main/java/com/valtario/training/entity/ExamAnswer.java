/*
 * Holds one saved answer, pairing a question id with the answer text given for it.
 */
package com.valtario.training.entity;

/**
 * 考生保存的一道题的答案
 */
public class ExamAnswer {

    /**
     * 试题Id
     */
    private String questRecId;

    /**
     * 答案
     */
    private String answer;

    public String getQuestRecId() {
        return questRecId;
    }

    public void setQuestRecId(String questRecId) {
        this.questRecId = questRecId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
