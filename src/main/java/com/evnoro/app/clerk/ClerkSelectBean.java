package com.evnoro.app.clerk;

/**
 * One row of employees_statistics. hx_count and bbcoin stay strings: the adapter sets hx_count as
 * text and parses bbcoin as a number.
 */
public class ClerkSelectBean {

    private String user_id;
    private String realname;
    private String store_id;
    private String store_name;
    private String hx_count;
    private String bbcoin;

    public ClerkSelectBean(String user_id, String realname, String store_name, String store_id, String hx_count, String bbcoin) {
        this.user_id = user_id;
        this.realname = realname;
        this.store_id = store_id;
        this.store_name = store_name;
        this.hx_count = hx_count;
        this.bbcoin = bbcoin;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getHx_count() {
        return hx_count;
    }

    public String getBbcoin() {
        return bbcoin;
    }
}
