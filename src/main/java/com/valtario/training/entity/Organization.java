/*
 * Holds an organization's id and display name.
 */
package com.valtario.training.entity;

/**
 * 组织机构
 */
public class Organization {

    /**
     * 组织Id
     */
    private String id;

    /**
     * 组织名称
     */
    private String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
