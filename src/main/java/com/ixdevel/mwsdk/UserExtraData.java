/*
 * Role data the game reports after login. IxdeVelUser.setRoleInfo reads dataType to choose the
 * IxdeVelSdk call and hands the whole object on. Every field besides dataType is a String,
 * including level, balance and power, so numbers arrive as text and are never parsed here. Only
 * dataType, the server and role ids, the names and the level have getters; the rest are visible
 * only in toString.
 */
package com.ixdevel.mwsdk;

/**
 * 游戏角色信息; dataType 1、2 进入游戏, 3 角色升级
 */
public class UserExtraData {
    /**
     * Defaults to 0, which IxdeVelUser only logs. For example, 3 routes to roleStateUpdate, and 4
     * is ignored in the same way as 0.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Held as text, so level 10 is passed as "10", and no numeric check is made.
     */
    private String roleLevel;
    private String gameBalance;
    private String vipLevel;
    private String partyName;
    /**
     * Stored as given; no time format is enforced.
     */
    private String roleCreateTime;
    private String partyId;
    private String gameRoleGender;
    private String gameRolePower;
    private String partyRoleId;
    private String partyRoleName;
    private String professionId;
    private String profession;
    /**
     * A single string; any list structure inside it is up to the caller.
     */
    private String friendlist;

    /**
     * No validation is done here; an out-of-range value is kept and handled later by the user
     * plugin.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Prints all eighteen fields, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "UserExtraData{" + "dataType=" + dataType + ", serverID=" + serverID +
                ", serverName=" + serverName + ", roleID=" + roleID + ", roleName=" + roleName +
                ", roleLevel=" + roleLevel + ", gameBalance=" + gameBalance + ", vipLevel=" + vipLevel +
                ", partyName=" + partyName + ", roleCreateTime=" + roleCreateTime + ", partyId=" + partyId +
                ", gameRoleGender=" + gameRoleGender + ", gameRolePower=" + gameRolePower +
                ", partyRoleId=" + partyRoleId + ", partyRoleName=" + partyRoleName +
                ", professionId=" + professionId + ", profession=" + profession +
                ", friendlist=" + friendlist + "}";
    }
}
