/*
 * A plain holder for one wallet transaction: eight strings set once in the constructor and read
 * back through getters, with no parsing or checks.
 */
package com.di.battlegame;

public class TransactionDetails {
    String transactionid;
    String note;
    String matchid;
    String noteid;
    String date;
    String amount;
    String availablebal;
    String mobile;

    /**
     * Every argument is a positional string, so swapping two of them still compiles. Callers must
     * follow this order.
     */
    public TransactionDetails(String transactionid, String note, String matchid, String noteid, String date, String amount, String availablebal, String mobile) {
        this.transactionid = transactionid;
        this.note = note;
        this.matchid = matchid;
        this.noteid = noteid;
        this.date = date;
        this.amount = amount;
        this.availablebal = availablebal;
        this.mobile = mobile;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public String getNote() {
        return note;
    }

    public String getMatchid() {
        return matchid;
    }

    public String getNoteid() {
        return noteid;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getAvailablebal() {
        return availablebal;
    }

    public String getMobile() {
        return mobile;
    }
}
