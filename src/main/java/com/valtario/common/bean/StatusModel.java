/*
 * Carries a success flag and a message for an action. status is a primitive boolean, so a reply
 * without it reads as false.
 */
package com.valtario.common.bean;

/**
 * 操作结果 {"status":true,"msg":"..."}。
 */
public class StatusModel {

    /**
     * 是否成功
     */
    private boolean status;

    /**
     * 提示信息
     */
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
