/*
 * Holds the server's latest app version: its code as text, a download path and release notes.
 * Comparing it with the installed version means parsing versionCode, for example "12" to 12, and
 * that parse throws NumberFormatException on non-numeric text.
 */
package com.valtario.common.bean;

/**
 * 服务器上的应用版本。versionCode 是整数文本，url 以 "/" 开头，拼在 API_BASE_URL 后下载。
 */
public class VersionBean {

    /**
     * 版本号
     */
    private String versionCode;

    /**
     * 安装包地址
     */
    private String url;

    /**
     * 更新说明
     */
    private String remark;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
