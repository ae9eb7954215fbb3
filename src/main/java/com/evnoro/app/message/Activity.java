/*
 * Immutable record set once through the constructor. All four arguments are Strings, so callers
 * must pass them in the declared order: preview_pic, url, title, add_time.
 */
package com.evnoro.app.message;

/**
 * 活动列表的一条记录：预览图、详情页地址、标题和日期
 */
public class Activity {
    private String preview_pic;
    private String url;
    private String title;
    private String add_time;

    public Activity(String preview_pic, String url, String title, String add_time) {
        this.preview_pic = preview_pic;
        this.url = url;
        this.title = title;
        this.add_time = add_time;
    }

    public String getPreview_pic() {
        return preview_pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }
}
