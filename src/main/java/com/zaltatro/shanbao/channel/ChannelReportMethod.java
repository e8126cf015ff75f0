/*
 * Names the report channel's calls, one reporting call and a start and end pair; method is the
 * matched call name.
 */
package com.zaltatro.shanbao.channel;

/**
 * Methods of the CHANNEL_NAME_REPORT channel.
 */
public enum ChannelReportMethod {
    BI_REPORT("biReport"),
    APM_START("apmStart"),
    APM_END("apmEnd");

    public final String method;

    ChannelReportMethod(String method) {
        this.method = method;
    }

    public final String getMethod() {
        return method;
    }
}
