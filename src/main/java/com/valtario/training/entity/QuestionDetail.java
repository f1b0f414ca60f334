/*
 * Models one answer choice of a question: its id, 1-based order, text, and whether the user has
 * picked it.
 */
package com.valtario.training.entity;

import java.io.Serializable;

/**
 * 试题的一个选项
 */
public class QuestionDetail implements Serializable {

    /**
     * Fixed serial id for compatible serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 选项Id
     */
    private String id;

    /**
     * 选项序号，从1开始
     */
    private Integer choiceOrder;

    /**
     * 选项内容
     */
    private String choiceContent;

    /**
     * 是否选中（仅界面状态）
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Integer, so a missing order reads as null, and comparing or unboxing it needs a null check.
     */
    public Integer getChoiceOrder() {
        return choiceOrder;
    }

    public void setChoiceOrder(Integer choiceOrder) {
        this.choiceOrder = choiceOrder;
    }

    public String getChoiceContent() {
        return choiceContent;
    }

    public void setChoiceContent(String choiceContent) {
        this.choiceContent = choiceContent;
    }

    /**
     * Not transient, so the picked state is written with the object when it is serialized, and the
     * copy that arrives shows the same choices.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
