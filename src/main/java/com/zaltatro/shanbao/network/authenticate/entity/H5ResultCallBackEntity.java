/*
 * Mutable result record passed to H5RequestThingListener.resultCallBack: integer status, vType and
 * error_code, plus the error_msg and verify_data strings. Int fields that are never set read as 0.
 * toString lists every field and wraps both strings in quotes, so an unset string prints as
 * 'null'.
 */
package com.zaltatro.shanbao.network.authenticate.entity;

public class H5ResultCallBackEntity {

    public int status;
    public int vType;
    public int error_code;
    public String error_msg;
    public String verify_data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getvType() {
        return vType;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getVerify_data() {
        return verify_data;
    }

    public void setVerify_data(String verify_data) {
        this.verify_data = verify_data;
    }

    @Override
    public String toString() {
        return "H5ResultCallBackEntity{" +
                "status=" + status +
                ", vType=" + vType +
                ", error_code=" + error_code +
                ", error_msg='" + error_msg + '\'' +
                ", verify_data='" + verify_data + '\'' +
                '}';
    }
}
