/*
 * Holds the code and message from a failed server call. errorCode is a primitive int, so a reply
 * without a code reads as 0 rather than null.
 */
package com.valtario.common.bean;

/**
 * 服务器返回的错误信息 {"errorCode":1085,"errorMsg":"..."}。
 * ApiAsyncTask 把任何含 errorMsg 的返回都按它解析。
 */
public class ErrorMsg {

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 错误信息
     */
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
