package com.zaltatro.shanbao.model;

/**
 * Filled in ChannelVirtualSingerKt.fetchUserInfo by binding reply keys to these field names. The
 * key for the user id is "userid", matching the field, not the getUserId and setUserId accessors.
 * Missing int keys leave oauth_type and sex at 0.
 */
public class UserInfo {

    //昵称
    public String nickname;
    //描述
    public String desc;
    //登陆方式
    public int oauth_type;
    //头像
    public String pic;
    //性别
    public int sex ;
    //token值
    public String token ;
    //登陆userid
    public String userid ;


    public String getDesc() {
        return desc;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOauth_type() {
        return oauth_type;
    }

    public String getPic() {
        return pic;
    }

    public int getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOauth_type(int oauth_type) {
        this.oauth_type = oauth_type;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String  value) {
        this.userid = value;
    }
}
