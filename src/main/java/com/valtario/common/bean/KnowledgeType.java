/*
 * Holds one course's id and name. Implementing Serializable lets the whole object go into an
 * Intent extra, and the fixed serialVersionUID keeps its serialized form stable.
 */
package com.valtario.common.bean;

import java.io.Serializable;

/**
 * 一门课程（studyCourse/findCourse 的一行）。作为 "StudyCourseModel" 传给 PlayerActivity。
 */
public class KnowledgeType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 课程Id
     */
    private String id;

    /**
     * 课程名称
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
