/*
 * Holds one scratch card row: the logged-in member's id and credentials plus values parsed from
 * one server entry, all stored as strings exactly as read, so a JSON null arrives as the text
 * "null". The constructor's argument order must match the call in JSON_PARSE_DATA_AFTER_WEBCALL.
 */
package com.di.battlegame;

public class ScratchandWinData {
    String memberid;
    String username;
    String password;
    /**
     * Holds the server's match_join_member_id, which is sent back under that name when the card is
     * scratched.
     */
    String scratchid;
    String mid;
    String scratchamount;
    /**
     * "0" means not scratched and "1" already scratched, as the adapter reads it.
     */
    String scratchstatus;
    /**
     * "2" is the only value that lets the card be scratched.
     */
    String matchstatus;
    String date;
    String matchname;

    /**
     * Leaves every field null, so getters return null until the setters run.
     */
    ScratchandWinData() {
    }

    /**
     * Positional arguments: the user fields first, then card id, match id, amount, scratch status,
     * match status, date and match name. Swapping two of them compiles silently, since all are
     * strings.
     */
    public ScratchandWinData(String memberid, String username, String password, String scratchid, String mid, String scratchamount, String scratchstatus, String matchstatus, String date, String matchname) {
        this.memberid = memberid;
        this.username = username;
        this.password = password;
        this.scratchid = scratchid;
        this.mid = mid;
        this.scratchamount = scratchamount;
        this.scratchstatus = scratchstatus;
        this.matchstatus=matchstatus;
        this.date=date;
        this.matchname=matchname;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getScratchid() {
        return scratchid;
    }

    public void setScratchid(String scratchid) {
        this.scratchid = scratchid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getScratchamount() {
        return scratchamount;
    }

    public String getScratchstatus() {
        return scratchstatus;
    }

    public void setScratchstatus(String scratchstatus) {
        this.scratchstatus = scratchstatus;
    }

    public void setScratchamount(String scratchamount) {
        this.scratchamount = scratchamount;
    }

    public String getMatchstatus() {
        return matchstatus;
    }

    public void setMatchstatus(String matchstatus) {
        this.matchstatus = matchstatus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMatchname() {
        return matchname;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
    }
}
