/*
 * The constructor takes content before title, the reverse of the order the rows display them.
 */
package com.evnoro.app.stock;

/**
 * 积分说明的一条：title为问题，content为回答
 */
public class DialogBean {
	private String content;
	private String title;

	public DialogBean(String content, String title) {
		this.content = content;
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}
}
