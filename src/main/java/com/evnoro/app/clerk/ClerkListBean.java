/*
 * Holds one clerk's seven string fields, set once in the constructor and read through getters.
 */
package com.evnoro.app.clerk;

/**
 * One clerk as get_employees_list returns it; every field keeps the raw string from the reply.
 */
public class ClerkListBean {

    private String user_id;
    private String mobile;
    private String realname;
    private String gender;
    private String store_id;
    private String title;
    private String title_branch;

    /**
     * All seven parameters are strings, so callers must keep this exact order; swapped arguments
     * still compile.
     */
    public ClerkListBean(String user_id, String mobile, String realname, String gender, String store_id, String title, String title_branch) {
        this.user_id = user_id;
        this.mobile = mobile;
        this.realname = realname;
        this.gender = gender;
        this.store_id = store_id;
        this.title = title;
        this.title_branch = title_branch;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealname() {
        return realname;
    }

    public String getGender() {
        return gender;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_branch() {
        return title_branch;
    }
}
