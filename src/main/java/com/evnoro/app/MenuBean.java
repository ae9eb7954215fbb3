/*
 * Carries one menu entry's values as strings plus an int flage, filled through one of two
 * constructors and then read or replaced through getters and setters; no field is checked or
 * converted.
 */
package com.evnoro.app;

public class MenuBean {
    private String number;
    private String address;
    private String title;
    private String store_id;
    private String flages;
    private String cover;

    /**
     * Only the nine-argument constructor sets flage; an instance built with the eight-argument
     * constructor keeps the int default of 0 until setFlage is called.
     */
    private int flage;
    private String title_branch;
    private String user_store_title;

    /**
     * Copies all nine arguments unchanged, including nulls, so a null argument reaches the
     * matching getter as null.
     */
    public MenuBean(String number, String address, String title,
                    String store_id, String flages, String cover,int flage, String title_branch,
                    String user_store_title) {
        super();
        this.number = number;
        this.address = address;
        this.title = title;
        this.store_id = store_id;
        this.flages = flages;
        this.cover = cover;
        this.flage = flage;
        this.title_branch = title_branch;
        this.user_store_title = user_store_title;
    }


    public String getTitle_branch() {
        return title_branch;
    }

    public void setTitle_branch(String title_branch) {
        this.title_branch = title_branch;
    }

    public String getUser_store_title() {
        return user_store_title;
    }

    public void setUser_store_title(String user_store_title) {
        this.user_store_title = user_store_title;
    }

    public int getFlage() {
        return flage;
    }

    public void setFlage(int flage) {
        this.flage = flage;
    }

    /**
     * Same as the other constructor minus flage, which therefore stays 0; callers that need a
     * nonzero flage must use the other constructor or setFlage.
     */
    public MenuBean(String number, String address, String title,
                    String store_id, String flages, String cover,String title_branch,
                    String user_store_title) {
        super();
        this.number = number;
        this.address = address;
        this.title = title;
        this.store_id = store_id;
        this.flages = flages;
        this.cover = cover;
        this.title_branch = title_branch;
        this.user_store_title = user_store_title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Lists only number, address, title, store_id, flages and cover; flage, title_branch and
     * user_store_title never appear, so two beans differing only in those print the same text.
     */
    @Override
    public String toString() {
        return "MenuBean [number=" + number + ", address=" + address
                + ", title=" + title + ", store_id=" + store_id + ", flages="
                + flages + ", cover=" + cover + "]";
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getFlages() {
        return flages;
    }

    public void setFlages(String flages) {
        this.flages = flages;
    }

}
