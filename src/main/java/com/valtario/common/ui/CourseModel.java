package com.valtario.common.ui;

/**
 * 课程下的学习内容（studyCourse/{id}/findByCourseId 列表中的一项）。
 * fileType: "10" 在线文档, "20" 下载文件, "40" 视频, 其它为考试（此时 id 为考试id）;
 * statusId: "20" 表示当前用户已学完。
 */
public class CourseModel {

	private String id;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 内容类型
	 */
	private String fileType;

	/**
	 * 学习状态
	 */
	private String statusId;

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

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}
}
