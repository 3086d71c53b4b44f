/*
 * Holds the signed-in member's id, user name and password as read from UserLocalStore. ApiRequest
 * builds its Basic auth from the last two.
 */
package com.di.battlegame;

public class CurrentUser {
    String memberid;
    String username;
    String password;

    public CurrentUser(String memberid, String username, String password) {
        this.memberid = memberid;
        this.username = username;
        this.password = password;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
