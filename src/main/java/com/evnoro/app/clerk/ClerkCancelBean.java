/*
 * Holds one verification record with all ten fields kept as strings. The list activity builds an
 * instance from each JSON record, and the adapter reads good_name, add_time and bbcoin to draw a
 * row. Item taps read id and store_id to open the detail screen. No field is validated or
 * converted, so bbcoin must hold numeric text for the adapter's parsing to succeed.
 */
package com.evnoro.app.clerk;

public class ClerkCancelBean {

    private String id;
    private String user_id;
    private String platform_name;
    private String good_name;
    private String code;
    private String use_time;
    private String use_condition;
    /**
     * Stored as text, but ClerkCancelListAdapter passes it to Double.parseDouble, so a non-numeric
     * value fails when the row is drawn.
     */
    private String bbcoin;
    private String add_time;
    private String store_id;

    /**
     * Every parameter is a String, so swapping two arguments still compiles. The list activity
     * passes them in this exact order.
     */
    public ClerkCancelBean(String id, String user_id, String platform_name, String good_name, String code, String use_time, String use_condition, String bbcoin, String add_time, String store_id) {
        this.id = id;
        this.user_id = user_id;
        this.platform_name = platform_name;
        this.good_name = good_name;
        this.code = code;
        this.use_time = use_time;
        this.use_condition = use_condition;
        this.bbcoin = bbcoin;
        this.add_time = add_time;
        this.store_id = store_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getUse_condition() {
        return use_condition;
    }

    public void setUse_condition(String use_condition) {
        this.use_condition = use_condition;
    }

    public String getBbcoin() {
        return bbcoin;
    }

    public void setBbcoin(String bbcoin) {
        this.bbcoin = bbcoin;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
