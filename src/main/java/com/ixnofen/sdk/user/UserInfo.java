/*
 * Immutable value built by JZGameManager from the /login data, which maps user_id, account and
 * token to userid, useraccount and token. userForm then sends the userid and token with later
 * requests.
 */
package com.ixnofen.sdk.user;

/**
 * A user as the SDK server issued it at login: user id, account name and session token.
 */
public class UserInfo {

    private String userid;
    private String useraccount;
    private String token;

    public UserInfo(String userid, String useraccount, String token) {
        this.userid = userid;
        this.useraccount = useraccount;
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Leaves the token out, so logging a UserInfo never prints the session token.
        return "UserInfo{userid=" + userid + ", useraccount=" + useraccount + "}";
    }
}
