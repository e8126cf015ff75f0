package com.zaltatro.common.player.kugouplayer;

/**
 * One part of a merge: a file and the span of it, in milliseconds, that goes into the result.
 */
public class FileSegment {
    public String path;
    public long startMs;
    public long endMs;
}
