/*
 * Describes one learning item inside a course. fileType decides how the item is opened, and
 * content, fileUrl and fileName hold the data for that form. Serializable lets the whole item be
 * passed along, and StudyFeedback embeds it as its studyCourse.
 */
package com.valtario.common.bean;

import java.io.Serializable;

/**
 * 课程里的一个学习内容（studyCourse/{id}/findById）。
 * fileType: "10" 在线文档，"20" 下载文件，"40" 视频。fileUrl 为不带前导 "/" 的服务器路径。
 */
public class StudyCourseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 内容Id
     */
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 主题
     */
    private String topicName;

    /**
     * 内容（HTML）
     */
    private String content;

    /**
     * 附件路径
     */
    private String fileUrl;

    /**
     * 附件名称
     */
    private String fileName;

    /**
     * 内容类型
     */
    private String fileType;

    /**
     * 文件类型（学习记录里判断是否视频）
     */
    private String fileExtension;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Because the path has no leading slash, a full address comes from joining it to a base URL
     * that ends in a slash. Adding another slash would double it.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * fileType is text, so check it with equals against "10", "20" or "40". Any other value
     * matches none of the three kinds.
     */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * fileExtension is separate from fileType. Per the field comment, study records test this
     * field, not fileType, to tell whether an item is a video.
     */
    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
