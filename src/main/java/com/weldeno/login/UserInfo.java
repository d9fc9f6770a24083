/*
 * Plain holder for a user's fields, filled from a string map keyed by snake_case names.
 */
package com.weldeno.login;

import java.util.Map;

public class UserInfo {
    public String userFlag;
    public String userId;
    public String isBindMobile;
    public String accountFace;
    public String authIdentity;
    public String newUser;
    public String identityType;
    public String token;
    public String nickname;
    public String autoToken;
    public String truePasswd;
    public String username;
    public String passwd;
    public String floatWin;
    public UserInfo(){

    }
    public UserInfo(Map<String,String> map){
        fromMap(map);
    }

    /**
     * Each field is overwritten from its key, e.g. "auto_token" into autoToken; an absent key sets
     * the field to null even if it held a value. A null map throws NullPointerException on the
     * first get.
     */
    public void fromMap(Map<String,String> map){
        this.userId=map.get("userid");
        this.token=map.get("token");
        this.autoToken=map.get("auto_token");
        this.isBindMobile=map.get("is_bind_mobile");
        this.nickname=map.get("nickname");
        this.userFlag=map.get("user_flag");
        this.accountFace=map.get("accountface");
        this.authIdentity=map.get("auth_identity");
        this.newUser=map.get("new_user");
        this.identityType=map.get("identity_type");
        this.floatWin=map.get("float_win");
        this.truePasswd=map.get("true_passwd");
        this.username=map.get("username");
        this.passwd=map.get("passwd");
    }
}
