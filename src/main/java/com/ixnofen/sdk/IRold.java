/*
 * Channel hook that receives the game role's details through submitGameRoleInfo.
 */
package com.ixnofen.sdk;

/**
 * A channel's role plugin, named in the settings and created with the game's Activity.
 */
public interface IRold {

    boolean isSupportMethod(String methodName);

    void submitGameRoleInfo(RoleInfo roleInfo);
}
