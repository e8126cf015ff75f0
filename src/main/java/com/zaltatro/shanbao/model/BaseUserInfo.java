/*
 * Holds an account's profile as public fields, each with a getter and setter that only read or
 * write it, with no checks or derived values. Because the fields are public, callers can bypass
 * the accessors entirely. Implementing Serializable lets an instance pass through Java
 * serialization, which also serializes the nested roam_list object. Unset ints stay 0, the long
 * stays 0, and Strings stay null.
 */
package com.zaltatro.shanbao.model;

import java.io.Serializable;

public class BaseUserInfo implements Serializable {

    public int exp;
    /**
     * wechat, mobile and qq are stored as ints here, while FeedBackLoginInfo keeps wechat as a
     * String.
     */
    public int wechat;
    public String token;
    /**
     * Every time-like field in this class is a plain String; nothing parses or validates its
     * format.
     */
    public String t1;
    public String m_end_time;
    public int mobile;
    public int score;
    public String nickname;
    public String birthday_mmdd;
    /**
     * vip_end_time, vip_begin_time and is_vip are independent; nothing derives is_vip from the two
     * times.
     */
    public String vip_end_time;
    public int roam_type;
    public int m_is_old;
    public int is_vip;
    public String roam_begin_time;
    public int sex;
    public String vip_begin_time;
    public String reg_time;
    public int qq;
    /**
     * Serializing the outer object writes this field too, so its type has to be Serializable
     * whenever it is non-null.
     */
    public RoamListBean roam_list;
    public String roam_end_time;
    public String username;
    /**
     * birthday and birthday_mmdd are set separately, and nothing keeps them consistent.
     */
    public String birthday;
    public String vip_token;
    public String pic;
    public String secu_params;
    public String m_begin_time;
    public int y_type;
    public String servertime;
    /**
     * The only long field here; UserInfo keeps its userid as a String, so a value moved between
     * the two needs converting.
     */
    public long userid;
    public int vip_type;
    public int m_type;

    /**
     * Each accessor below reads or writes exactly one field, in the same order as the
     * declarations.
     */
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getWechat() {
        return wechat;
    }

    public void setWechat(int wechat) {
        this.wechat = wechat;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getM_end_time() {
        return m_end_time;
    }

    public void setM_end_time(String m_end_time) {
        this.m_end_time = m_end_time;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday_mmdd() {
        return birthday_mmdd;
    }

    public void setBirthday_mmdd(String birthday_mmdd) {
        this.birthday_mmdd = birthday_mmdd;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getRoam_type() {
        return roam_type;
    }

    public void setRoam_type(int roam_type) {
        this.roam_type = roam_type;
    }

    public int getM_is_old() {
        return m_is_old;
    }

    public void setM_is_old(int m_is_old) {
        this.m_is_old = m_is_old;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getRoam_begin_time() {
        return roam_begin_time;
    }

    public void setRoam_begin_time(String roam_begin_time) {
        this.roam_begin_time = roam_begin_time;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getVip_begin_time() {
        return vip_begin_time;
    }

    public void setVip_begin_time(String vip_begin_time) {
        this.vip_begin_time = vip_begin_time;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public RoamListBean getRoam_list() {
        return roam_list;
    }

    public void setRoam_list(RoamListBean roam_list) {
        this.roam_list = roam_list;
    }

    public String getRoam_end_time() {
        return roam_end_time;
    }

    public void setRoam_end_time(String roam_end_time) {
        this.roam_end_time = roam_end_time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getVip_token() {
        return vip_token;
    }

    public void setVip_token(String vip_token) {
        this.vip_token = vip_token;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSecu_params() {
        return secu_params;
    }

    public void setSecu_params(String secu_params) {
        this.secu_params = secu_params;
    }

    public String getM_begin_time() {
        return m_begin_time;
    }

    public void setM_begin_time(String m_begin_time) {
        this.m_begin_time = m_begin_time;
    }

    public int getY_type() {
        return y_type;
    }

    public void setY_type(int y_type) {
        this.y_type = y_type;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    /**
     * Spelled getUserid, unlike UserInfo's getUserId.
     */
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getM_type() {
        return m_type;
    }

    public void setM_type(int m_type) {
        this.m_type = m_type;
    }

    /**
     * Declares no fields, so an instance carries no data; being static, it holds no reference to a
     * BaseUserInfo.
     */
    public static class RoamListBean implements Serializable {

    }
}
