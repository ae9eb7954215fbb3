package com.evnoro.app.clerk;

/**
 * One store of the filter / picker lists, {id, name}, with the check state of the store popup.
 */
public class SelectShopBean {

    private String id;
    private String name;
    private boolean ischecked;

    public SelectShopBean(String id, String name, boolean ischecked) {
        this.id = id;
        this.name = name;
        this.ischecked = ischecked;
    }

    public SelectShopBean(String id, String name) {
        this(id, name, false);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
