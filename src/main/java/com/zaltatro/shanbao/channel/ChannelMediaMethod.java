/*
 * Names the media channel's calls, image selection and upload; method is the string an incoming
 * call's name is matched against.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_MEDIA channel.
 */
public enum ChannelMediaMethod {
    SELECT_IMAGE("selectImage"),
    UPLOAD_IMAGE("uploadImage");

    public final String method;

    ChannelMediaMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
