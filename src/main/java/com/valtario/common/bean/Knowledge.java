/*
 * Describes one node of a knowledge tree: its id and parent id, level, name, content, file
 * details, tag, authorization settings, read and download counters, and number of child nodes. It
 * is a Serializable bean whose getters and setters only store and return fields. The tree is
 * expressed through parentId and knowledgeLevel, and nothing here checks that these agree with
 * each other or with childrenNum.
 */
package com.valtario.common.bean;

import java.io.Serializable;
import java.util.Date;

public class Knowledge implements Serializable {
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 创建人
	 */

	private String createEmp;


	private String id;

	/**
	 * 资源类型
	 */
	private String objType;

	/**
	 * 知识名称
	 */
	private String knowledgeName;
	/**
	 * 父节点Id
	 */
	private String parentId;
	/**
	 * 知识树级别
	 */
	private Integer knowledgeLevel;
	/**
	 * 知识内容
	 */
	private String knowledgeContent;
	/**
	 * 文件类型
	 */
	private String fileExtension;

	/**
	 * 标签名称
	 */
	private String tagName;
	/**
	 * 授权类型id
	 */
	private Integer authTypeId;
	/**
	 * 授权对象
	 */
	private String authTarget;
	/**
	 * 授权对象名称
	 */
	private String authTargetName;
	/**
	 * 阅读次数
	 */
	private Integer readNum;
	/**
	 * 下载次数
	 */
	private Integer downloadNum;
	/**
	 * 文件大小
	 */
	private String fileSize;
	/**
	 * 授权类型名称
	 */
	private String authTypeName;
	//子知识个数
	private int childrenNum;

	/**
	 * createTime is a java.util.Date here, unlike the String timestamps in ErrorQuestions, and it
	 * carries no format annotation.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateEmp() {
		return createEmp;
	}

	public void setCreateEmp(String createEmp) {
		this.createEmp = createEmp;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthTypeName() {
		return authTypeName;
	}

	public void setAuthTypeName(String authTypeName) {
		this.authTypeName = authTypeName;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * The level is an Integer and stays null until set.
	 */
	public Integer getKnowledgeLevel() {
		return knowledgeLevel;
	}

	public void setKnowledgeLevel(Integer knowledgeLevel) {
		this.knowledgeLevel = knowledgeLevel;
	}

	public String getKnowledgeContent() {
		return knowledgeContent;
	}

	public void setKnowledgeContent(String knowledgeContent) {
		this.knowledgeContent = knowledgeContent;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * The authorization type id and authTypeName are set independently, so nothing here keeps them
	 * matched.
	 */
	public Integer getAuthTypeId() {
		return authTypeId;
	}

	public void setAuthTypeId(Integer authTypeId) {
		this.authTypeId = authTypeId;
	}

	public String getAuthTarget() {
		return authTarget;
	}

	public void setAuthTarget(String authTarget) {
		this.authTarget = authTarget;
	}

	public String getAuthTargetName() {
		return authTargetName;
	}

	public void setAuthTargetName(String authTargetName) {
		this.authTargetName = authTargetName;
	}

	/**
	 * readNum and downloadNum are Integer objects that stay null until set, so incrementing them
	 * needs a null check first.
	 */
	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public Integer getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(Integer downloadNum) {
		this.downloadNum = downloadNum;
	}

	/**
	 * The file size is kept as text, so comparing or summing sizes requires parsing it first.
	 */
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * childrenNum is a primitive int, so a node whose count was never set reads 0, the same as a
	 * node with no children.
	 */
	public int getChildrenNum() {
		return childrenNum;
	}

	public void setChildrenNum(int childrenNum) {
		this.childrenNum = childrenNum;
	}
}
