/*
 * Lists four user roles, each with the text the code matches and a permission rank from 4 for
 * Admin down to 1 for Member. getRole turns text into a role, and isPermission compares ranks.
 */
package com.zalnonia.weekreport.android.bean.report;

public enum Role {
    Admin("admin", 4), Manager("teamManager", 3), Observer(
            "observer", 2), Member("member", 1);

    // 成员变量
    private String value;
    /**
     * Higher ranks cover lower ones in isPermission.
     */
    private int permission;

    // 构造方法
    private Role(String value, int permission) {
        this.value = value;
        this.permission = permission;
    }

    /**
     * The value must not be null, because equals is called on it. Any text other than "admin",
     * "teamManager" or "observer", including "member", maps to Member.
     */
    public static Role getRole(String value) {
    	Role role= Member;
    	if (value.equals("admin")) {
    		role=Admin;
        } else if (value.equals("teamManager")) {
        	role=Manager;
        }else if (value.equals("observer")) {
        	role=Observer;
        }
    	return role;
    }

    public final int getPermission() {
        return permission;
    }

    public final String getValue() {
        return value;
    }

    /**
     * True when this role's rank is at least r's. For example, Manager against Observer compares 3
     * >= 2 and gives true, while Observer against Manager gives false.
     */
    public final boolean isPermission(Role r) {
        return permission >= r.getPermission();
    }
}
