/*
 * Enumerates the grouping dimensions for exam analysis. Each constant carries a display name, a
 * field expression, a name field, and optional related-entity and query-condition strings. ORG is
 * the only constant and uses the four-argument constructor, so its relEntity and relQueryWhere
 * start null. Their setters change the single shared constant for every caller.
 */
package com.valtario.common.bean;

public enum ExamsAnalysisType {
	ORG("ORG", "部门", "s.orgId", "orgName");

	private String code;
	private String name;
	private String field; 
	private String nameField; 
	private String relEntity;
	private String relQueryWhere;
	
	/**
	 * Leaves relEntity and relQueryWhere unset; the six-argument constructor fills them.
	 */
	private ExamsAnalysisType(String code, String name, String field, String nameField) {
		this.code = code;
		this.name = name;
		this.field = field;
		this.nameField = nameField;
	}
	
	private ExamsAnalysisType(String code, String name, String field, String nameField,String relEntity,String relQueryWhere) {
		this.code = code;
		this.name = name;
		this.field = field;
		this.nameField = nameField;
		this.relEntity = relEntity;
		this.relQueryWhere = relQueryWhere;
	}
	

	public String getCode() {
		// Returns the constant's name via toString, not the code field; for ORG both read "ORG".
		return this.toString();
	}

	public String getName() {
		return name;
	}
	public String getField() {
		return field;
	}
	public String getNameField() {
		return nameField;
	}

	public String getRelEntity() {
		return relEntity;
	}

	/**
	 * Because enum constants are singletons, this mutation is visible everywhere ORG is used.
	 */
	public void setRelEntity(String relEntity) {
		this.relEntity = relEntity;
	}

	public String getRelQueryWhere() {
		return relQueryWhere;
	}

	public void setRelQueryWhere(String relQueryWhere) {
		this.relQueryWhere = relQueryWhere;
	}
	

}
