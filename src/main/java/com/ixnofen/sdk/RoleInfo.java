/*
 * Holds a game role's details as strings, with a setter for every field and getters only for the
 * fields JZGameManager.uploadRoleInfo reads. That method copies the server id and name, the role
 * id, name and level, the role type and the balance into the /role form. JZRole hands the whole
 * object to the channel's role plugin, and that plugin may read the rest.
 */
package com.ixnofen.sdk;

/**
 * The game's role as submitted to the channel and the SDK server. Role type: 1 created, 2 entered
 * the game, 3 levelled up.
 */
public class RoleInfo {

    private String friendlist;
    /**
     * Posted as balance. A null balance goes out as an empty form value, because the request
     * builder replaces null with an empty string.
     */
    private String gameRoleBalance;
    private String gameRoleGender;
    private String gameRoleID;
    /**
     * Posted as role_level unchanged. The tests expect a level of 30 to arrive as "30".
     */
    private String gameRoleLevel;
    private String gameRoleName;
    private String gameRolePower;
    private String partyId;
    private String partyName;
    private String partyRoleId;
    private String partyRoleName;
    private String profession;
    private String professionId;
    private String roleCreateTime;
    /**
     * Posted as server_id. The tests expect zone 7 to arrive as the string "7".
     */
    private String serverID;
    private String serverName;
    private String vipLevel;
    private String pointValue;
    private String chapter;
    /**
     * Posted as role_type exactly as set. The tests expect entering the game to arrive as "2",
     * which matches the class comment.
     */
    private String roletype;

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPointValue(String pointValue) {
        this.pointValue = pointValue;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }
}
