/*
 * Holds login details for feedback as public fields with plain getters and setters and no checks.
 * Several Strings start as "", so their getters return empty text rather than null until set,
 * while appkey, appid, uniqid, dataVip and wechat start null. Unlike the other model classes, it
 * does not implement Serializable.
 */
package com.zaltatro.shanbao.model;

public class FeedBackLoginInfo {
	/**
	 * nickName, userName, photo, token, key, mail, phone and userLabel start as "" instead of
	 * null.
	 */
	public String nickName = "";
	public String userName = "";
	public String photo = "";
	public String appkey;
	public String appid;
	public String uniqid;
	public String token = "";
	public String key = "";
	public String dataVip;
	/**
	 * A String here, while BaseUserInfo stores wechat as an int.
	 */
	public String wechat;
	public String mail = "";
	public String phone = "";
	/**
	 * The only long field; it and the three ints below default to 0 when never set.
	 */
	public long kugouID;
	public int status;
	public int isVIP;
	public int service;
	public String userLabel = "";

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getDataVip() {
		return dataVip;
	}

	public int getIsVIP() {
		return isVIP;
	}

	public String getKey() {
		return key;
	}

	public long getKugouID() {
		return kugouID;
	}

	public String getMail() {
		return mail;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoto() {
		return photo;
	}

	public int getService() {
		return service;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public String getUniqid() {
		return uniqid;
	}

	public String getUserLabel() {
		return userLabel;
	}

	public String getUserName() {
		return userName;
	}

	public String getWechat() {
		return wechat;
	}

	/**
	 * The setters accept null, which replaces the "" defaults.
	 */
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setDataVip(String dataVip) {
		this.dataVip = dataVip;
	}

	public void setIsVIP(int isVIP) {
		this.isVIP = isVIP;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setKugouID(long kugouID) {
		this.kugouID = kugouID;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setService(int service) {
		this.service = service;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUniqid(String uniqid) {
		this.uniqid = uniqid;
	}

	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}


}
