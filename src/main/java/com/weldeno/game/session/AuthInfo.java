/*
 * Plain holder of the current server and role, read by HttpRequest.addServerParams and
 * addRoleParams; unset fields stay null.
 */
package com.weldeno.game.session;

/**
 * 当前游戏会话的区服与角色信息，sessionId 为进入游戏时服务器下发的游戏会话
 */
public class AuthInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String paySort;
    public String sessionId;
}
