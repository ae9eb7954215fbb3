package com.evnoro.app.cancel_a_v.model;

/**
 * 筛选项 model bean：项目类型只有名称，核销平台有 id 和名称
 *
 */
public class Platform {

	private String id;	// 核销平台 ID，项目类型为 null
	private String name;	// 项目类型或平台名称

	public Platform(String name) {
		super();
		this.name = name;
	}

	public Platform(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
