/* Stand-in for Vivo's union SDK: the role that a game reports. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    private final String mText;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId,
            String serviceAreaName) {
        mText = "roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName + ", serviceAreaId="
                + serviceAreaId + ", serviceAreaName=" + serviceAreaName;
    }

    @Override
    public String toString() {
        return mText;
    }
}
