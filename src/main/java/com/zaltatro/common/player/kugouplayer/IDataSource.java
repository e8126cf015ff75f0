package com.zaltatro.common.player.kugouplayer;

/**
 * A source the native player reads media bytes through.
 */
public interface IDataSource {
    /** The kind of source (2 for HTTP). */
    int type();

    /** 0 on success, a negative code otherwise. */
    int open();

    byte[] urlBytes();

    /** The total length in bytes, or 0 or less when unknown. */
    long size();

    int close();

    /** Reads up to len bytes into buf; returns the count, 0 at the end or on error. */
    int read(byte[] buf, int len);

    boolean supportSeek();

    void seek(long offset);
}
