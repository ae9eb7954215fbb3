/*
 * Holds one message. The two-argument constructor leaves url null, so getUrl returns null for
 * children built without it.
 */
package com.evnoro.app.message;

/**
 * 某一天里的一条消息：标题、时间，公告还带详情页地址
 */
public class MessageChild {
	private String title;
	private String add_time;
	private String url;

	public MessageChild(String title, String add_time) {
		this.title = title;
		this.add_time = add_time;
	}

	public MessageChild(String title, String add_time, String url) {
		this.title = title;
		this.add_time = add_time;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getUrl() {
		return url;
	}
}
