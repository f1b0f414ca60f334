/*
 * Represents one node of the menu tree. parentId and parentName point to the parent entry,
 * menuLevel gives its depth, and menuIcon and menuFunc describe what the entry shows and does. All
 * values come from the server and are stored as received.
 */
package com.valtario.common.bean;

/**
 * 菜单项，登录后由 findAuthResource 返回并存入 menu_tab 表。
 * menuIcon 取 ICON_STUDY、ICON_EXAM、ICON_LOCAL、ICON_MINE、ICON_DATAANALYSIS 之一时才生成底部标签。
 */
public class MenuInfo {

    /**
     * 菜单Id
     */
    private String id;

    /**
     * 菜单图标标识
     */
    private String menuIcon;

    /**
     * 菜单级别，底部标签取一级菜单
     */
    private Integer menuLevel;

    /**
     * 菜单名称
     */
    private String menuName;

    /**
     * 菜单功能
     */
    private String menuFunc;

    /**
     * 父菜单名称
     */
    private String parentName;

    /**
     * 父菜单Id
     */
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    /**
     * menuLevel is an Integer, so it can be null. Comparing it to a number with == unboxes it and
     * throws NullPointerException when the value is absent.
     */
    public Integer getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(Integer menuLevel) {
        this.menuLevel = menuLevel;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuFunc() {
        return menuFunc;
    }

    public void setMenuFunc(String menuFunc) {
        this.menuFunc = menuFunc;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * parentId and parentName are set separately, and nothing keeps them in step with the parent
     * entry's id and menuName.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
