/*
 * Pairs one wrong-answer record with that question's options. Java serialization of this object
 * also requires ErrorQuestions and QuestionDetail to be serializable.
 */
package com.valtario.common.bean;

import com.valtario.training.entity.QuestionDetail;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 错题集的一行：错题记录和该题的选项。
 */
public class ErrorQuestionsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 错题
     */
    private ErrorQuestions errorQuestions;

    /**
     * 试题选项
     */
    private List<QuestionDetail> questionDetails = new ArrayList<QuestionDetail>();

    public ErrorQuestions getErrorQuestions() {
        return errorQuestions;
    }

    public void setErrorQuestions(ErrorQuestions errorQuestions) {
        this.errorQuestions = errorQuestions;
    }

    /**
     * questionDetails starts as an empty list, so reading it gives null only after
     * setQuestionDetails(null).
     */
    public List<QuestionDetail> getQuestionDetails() {
        return questionDetails;
    }

    public void setQuestionDetails(List<QuestionDetail> questionDetails) {
        this.questionDetails = questionDetails;
    }
}
