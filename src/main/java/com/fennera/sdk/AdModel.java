/*
 * Holds one ad record as mutable fields, with three constructors that each fill a different subset
 * and leave the rest null or zero. The public accessors do not match the field names:
 * getUrl/setUrl read and write domain, getId/setId read and write userid, and getIcon/setIcon read
 * and write logo.
 */
package com.fennera.sdk;

public class AdModel {
	private int seq;
	private String pcode;
	private String date;
	private String domain;
	private String userid;
	private String site_code;
	private String logo;

	public AdModel() {

	}
	public AdModel(int seq, String domain, String userid, String site_code) {
		this.seq = seq;
		this.domain = domain;
		this.userid = userid;
		this.site_code = site_code;
	}
	public AdModel(String domain, String userid, String logo){
		this.domain = domain;
		this.userid = userid;
		this.logo = logo;
	}

	/**
	 * Unlike the three-argument form above, site_code comes second and userid last here, so
	 * callers must match this order.
	 */
	public AdModel(String domain, String site_code, String logo,
			String userid) {
		super();
		this.domain = domain;
		this.site_code = site_code;
		this.logo = logo;
		this.userid = userid;
	}

	public String getSiteCode() {
		return site_code;
	}
	public void setSiteCode(String site_code) {
		this.site_code = site_code;
	}
	public String getIcon() {
		return logo;
	}
	public void setIcon(String icon) {
		this.logo = icon;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getPcode() {
		return pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUrl() {
		return domain;
	}
	public void setUrl(String url) {
		this.domain = url;
	}
	public String getId() {
		return userid;
	}
	public void setId(String id) {
		this.userid = id;
	}
}
