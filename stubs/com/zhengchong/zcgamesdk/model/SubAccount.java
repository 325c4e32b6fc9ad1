/*
 * Stand-in for the channel's sign-in and billing SDK (not available here): the sub-account a
 * login answers with.
 */
package com.zhengchong.zcgamesdk.model;

public class SubAccount {

    private final String id;

    public SubAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
