/*
 * Describes one file found in the local download folder: its display name, the absolute path used
 * to open it, the suffix that picks its icon, and its size already formatted as text.
 */
package com.valtario.common.bean;

/**
 * 本地下载目录里的一个文件。
 */
public class FileBean {

    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件绝对路径
     */
    private String fileUrl;

    /**
     * 文件后缀，决定图标
     */
    private String filePrefix;

    /**
     * 文件大小文本
     */
    private String fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    /**
     * The size is display text, not a number, so sorting by it compares strings, where "9 KB"
     * comes after "10 KB".
     */
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
