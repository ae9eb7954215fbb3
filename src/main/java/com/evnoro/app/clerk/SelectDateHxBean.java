package com.evnoro.app.clerk;

/**
 * One entry of time_list or order_list, {id, name}, with the check state of its popup.
 */
public class SelectDateHxBean {

    private String name;
    private int id;
    private boolean checked;

    public SelectDateHxBean(String name, int id, boolean checked) {
        this.name = name;
        this.id = id;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
