/*
 * Mutable holder for the device identifiers returned to the H5 page; the base listener fills only
 * dfid, so mid and mid_v2 stay null.
 */
package com.zaltatro.shanbao.network.authenticate.entity;

public class H5KgPhoneEntity {

    public String dfid;
    public String mid;
    public String mid_v2;


    public String getDfid() {
        return dfid;
    }

    public void setDfid(String dfid) {
        this.dfid = dfid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid_v2() {
        return mid_v2;
    }

    public void setMid_v2(String mid_v2) {
        this.mid_v2 = mid_v2;
    }
}
