/*
 * Groups the questions of one question type of a paper under that type's id and name, one such
 * object per type.
 */
package com.valtario.training.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷的一个题型及其试题（findPaper 的一行）。typeId: 10 判断题，20 单选题，30 多选题。
 */
public class ExamsTypeModel {

    /**
     * 题型Id
     */
    private String typeId;

    /**
     * 题型名称
     */
    private String typeName;

    /**
     * 试题
     */
    private List<ExamsQuestModel> children = new ArrayList<ExamsQuestModel>();

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The list starts empty rather than null, so callers can iterate or add without a null check
     * unless setChildren(null) was called; the returned list is the live one, not a copy.
     */
    public List<ExamsQuestModel> getChildren() {
        return children;
    }

    public void setChildren(List<ExamsQuestModel> children) {
        this.children = children;
    }
}
