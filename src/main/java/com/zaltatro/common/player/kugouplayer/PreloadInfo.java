package com.zaltatro.common.player.kugouplayer;

/**
 * A domain to connect to ahead of time, and how many connections to open.
 */
public class PreloadInfo {
    public String domain;
    public int count;
}
