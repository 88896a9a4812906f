/*
 * Immutable role data with two optional callbacks. SGGameProxy.reportOptData fills all six texts
 * and only reportDataBack. createRole and upgradeRole leave type, desc and reportDataBack null and
 * set only callBack.
 */
package com.bririrex.game.model;

import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;

public class SGRoleParam {
    private final String roleName;
    private final String roleId;
    private final String level;
    private final String type;
    private final String desc;
    /**
     * For role create and upgrade, this is the whole role map as JSON text, such as
     * {"roleName":"r1","roleLevel":"3"}. For reports, it is the caller's own string.
     */
    private final String extendStr;
    /**
     * Filled only on the reportOptData path; null for role create and upgrade.
     */
    private final SGReportDataBackInf reportDataBack;
    /**
     * Filled only on the createRole and upgradeRole paths; null for reports.
     */
    private final SGRoleOptCallBackInf callBack;

    public SGRoleParam(String roleName, String roleId, String level, String type, String desc,
            String extendStr, SGReportDataBackInf reportDataBack, SGRoleOptCallBackInf callBack) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.level = level;
        this.type = type;
        this.desc = desc;
        this.extendStr = extendStr;
        this.reportDataBack = reportDataBack;
        this.callBack = callBack;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtendStr() {
        return extendStr;
    }

    public SGReportDataBackInf getReportDataBack() {
        return reportDataBack;
    }

    public SGRoleOptCallBackInf getCallBack() {
        return callBack;
    }
}
