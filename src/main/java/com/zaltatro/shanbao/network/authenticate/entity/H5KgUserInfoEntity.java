/*
 * Mutable holder for the user fields returned to the H5 page: an ID, appid, token, photo, nickname
 * and status, all strings exposed as public fields with matching getters and setters. The base
 * listener sets only status, to "1", so the other fields are null unless a subclass fills them in.
 */
package com.zaltatro.shanbao.network.authenticate.entity;

public class H5KgUserInfoEntity {

    public String kugouID;
    public String appid;
    public String token;
    public String photo;
    public String nickName;
    public String status;

    public String getKugouID() {
        return kugouID;
    }

    public void setKugouID(String kugouID) {
        this.kugouID = kugouID;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
