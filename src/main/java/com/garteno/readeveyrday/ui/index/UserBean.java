/*
 * Holds the profile a login call returns for the current user, with every field kept as a String
 * behind a plain getter and setter, and is Serializable so a whole instance can be stored or
 * passed between components. Only the getters for the library id and library name turn null into
 * an empty string; the rest return whatever was set, null included.
 */
package com.garteno.readeveyrday.ui.index;

import java.io.Serializable;

/**
 * 
 * 登录 返回的用户信息
 * 
 */
public class UserBean implements Serializable {

	/**
	 * Every field starts as null except is_manager, which the constructor sets to an empty string.
	 */
	private String lib_id;
	private String lib_name;
	private String store_id;
	private String user_group_id;
	private String user_lv_id;
	private String userid;
	private String status;
	private String avatar;
	private String realname;
	private String idcard;
	private String idcard_type;
	private String gender;
	private String email;
	private String phone;
	private String ctime;
	private String link_phone;

	/**
	 * These flag-like fields are plain strings; the bean neither checks nor converts their values,
	 * so callers compare the raw text.
	 */
	private String is_del;
	private String is_deposit;
	private String is_manager;
	
	private String wechat_status;

	private String manage_libId;// 管理员图书馆ID

	public String getManage_libId() {
		return manage_libId;
	}

	public void setManage_libId(String manage_libId) {
		this.manage_libId = manage_libId;
	}

	public String getLib_id() {
		// Null becomes an empty string, so callers can use string methods on the result without a
		// null check; an explicit empty value and an unset one look the same here.
		return lib_id == null ? "" : lib_id;
	}

	public void setLib_id(String lib_id) {
		this.lib_id = lib_id;
	}

	public String getLib_name() {
		return lib_name == null ? "" : lib_name;
	}

	public void setLib_name(String lib_name) {
		this.lib_name = lib_name;
	}

	/**
	 * Starting is_manager at an empty string means getIs_manager returns a non-null value until
	 * setIs_manager is called with null.
	 */
	public UserBean() {
		this.is_manager = "";
	}

	public String getIs_manager() {
		return is_manager;
	}

	public void setIs_manager(String is_manager) {
		this.is_manager = is_manager;
	}

	public String getIs_deposit() {
		return is_deposit;
	}

	public void setIs_deposit(String is_deposit) {
		this.is_deposit = is_deposit;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcard_type() {
		return idcard_type;
	}

	public void setIdcard_type(String idcard_type) {
		this.idcard_type = idcard_type;
	}

	public String getLink_phone() {
		return link_phone;
	}

	public void setLink_phone(String link_phone) {
		this.link_phone = link_phone;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return this.avatar;
	}

	/**
	 * The parameter name differs from the field, but it writes ctime, the value getCtime returns.
	 */
	public void setCtime(String c_time) {
		this.ctime = c_time;
	}

	public String getCtime() {
		return this.ctime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGender() {
		return this.gender;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcard() {
		return this.idcard;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getIs_del() {
		return this.is_del;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_id() {
		return this.store_id;
	}

	public void setUser_group_id(String user_group_id) {
		this.user_group_id = user_group_id;
	}

	public String getUser_group_id() {
		return this.user_group_id;
	}

	public void setUser_lv_id(String user_lv_id) {
		this.user_lv_id = user_lv_id;
	}

	public String getUser_lv_id() {
		return this.user_lv_id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setWechat_status(String wechat_status) {
		this.wechat_status = wechat_status;
	}

	public String getWechat_status() {
		return this.wechat_status;
	}

}
