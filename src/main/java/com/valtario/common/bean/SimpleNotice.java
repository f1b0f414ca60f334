/*
 * Holds one row of the notice list. Every field is raw text from the server, and the flags arrive
 * as Y/N strings rather than booleans.
 */
package com.valtario.common.bean;

/**
 * 公告列表的一行。needMark 为 "Y" 且 marked 为 "N" 时显示未读标记。
 */
public class SimpleNotice {

    /**
     * 公告Id
     */
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 发布时间，按原文显示
     */
    private String createTime;

    /**
     * 是否需要标记已读 Y/N
     */
    private String needMark;

    /**
     * 是否已读 Y/N
     */
    private String marked;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Examples of the unread rule: needMark Y with marked N shows the dot. Y with Y, and any
     * needMark of N, show no dot.
     */
    public String getNeedMark() {
        return needMark;
    }

    public void setNeedMark(String needMark) {
        this.needMark = needMark;
    }

    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }
}
