/*
 * Holds one bbcoin record as four strings built from a bbcoin_list entry. bbcoin is signed number
 * text that the adapter parses to pick a color, and id is what the detail screen requests.
 */
package com.evnoro.app.user;

public class BbcoinBean {

	private String id,bbcoin,add_time,res_name;

	public BbcoinBean(String id, String
			bbcoin, String add_time, String res_name) {
		this.id = id;
		this.bbcoin = bbcoin;
		this.add_time = add_time;
		this.res_name = res_name;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getRes_name() {
		return res_name;
	}

	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}

	
}
