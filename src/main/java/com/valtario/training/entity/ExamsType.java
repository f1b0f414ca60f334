/*
 * Names one question type of a paper by id and display name; Serializable so it can travel in an
 * Intent extra.
 */
package com.valtario.training.entity;

import java.io.Serializable;

/**
 * 试卷题型
 */
public class ExamsType implements Serializable {

    /**
     * Fixed serial id for compatible serialized copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 题型Id
     */
    private String id;

    /**
     * 题型名称
     */
    private String typeName;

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
}
