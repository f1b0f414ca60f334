/*
 * Carries what the server returns about the logged-in user's access: a set of permission strings,
 * where duplicates collapse, and the list of menu entries.
 */
package com.valtario.common.bean;

import java.util.List;
import java.util.Set;

/**
 * 登录用户的权限和菜单 {"permissions":[...],"menuInfos":[...]}。
 */
public class AuthResource {

    /**
     * 权限标识
     */
    private Set<String> permissions;

    /**
     * 菜单
     */
    private List<MenuInfo> menuInfos;

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public List<MenuInfo> getMenuInfos() {
        return menuInfos;
    }

    public void setMenuInfos(List<MenuInfo> menuInfos) {
        this.menuInfos = menuInfos;
    }
}
