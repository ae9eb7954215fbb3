/*
 * Holds one verification record as plain strings. It has a field for each key
 * CanCelavDetailActivity reads from verification_record, plus id and user_id. The class has no
 * logic: values are set in the constructor or through setters and read back unchanged, with no
 * parsing or checks.
 */
package com.evnoro.app.cancel_a_v;

public class CancelBean {
    private String id;
    private String user_id;
    private String platform_name;
    private String good_name;
    private String code;
    private String use_time;
    private String use_condition;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String bbcoin;
    /**
     * Holds the value shown as the record's time, as received.
     */
    private String  add_time;
    /**
     * The arguments are positional and all of type String, so callers must pass them in declared
     * order. Swapping two of them still compiles but stores values under the wrong fields.
     */
    public CancelBean(String id, String user_id, String platform_name, String good_name, String code, String use_time, String use_condition, String bbcoin, String add_time) {
        this.id = id;
        this.user_id = user_id;
        this.platform_name = platform_name;
        this.good_name = good_name;
        this.code = code;
        this.use_time = use_time;
        this.use_condition = use_condition;
        this.bbcoin = bbcoin;
        this.add_time = add_time;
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
}
