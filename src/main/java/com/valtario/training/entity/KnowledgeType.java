/*
 * Pairs a knowledge point's id and name with a selected flag that KnowledgePointAdapter reads to
 * check its row.
 */
package com.valtario.training.entity;

/**
 * 知识点（专项练习选择）
 */
public class KnowledgeType {

    /**
     * 知识点Id
     */
    private String id;

    /**
     * 知识点名称
     */
    private String typeName;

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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The flag starts false and changes only through setSelected; the adapter only reads it.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
