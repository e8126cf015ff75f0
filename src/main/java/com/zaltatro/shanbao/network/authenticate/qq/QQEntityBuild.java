/*
 * Mutable holder for a QQ sign-in result made of openId, token and unionid, with public fields,
 * getters and setters. toString prints all three values in full, token included, each wrapped in
 * single quotes.
 */
package com.zaltatro.shanbao.network.authenticate.qq;

public class QQEntityBuild {

    public String openId;
    public String token;
    public String unionid;


    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }


    @Override
    public String toString() {
        return "QQEntityBuild{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
