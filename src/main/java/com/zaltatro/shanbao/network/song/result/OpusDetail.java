package com.zaltatro.shanbao.network.song.result;

/**
 * A work: its lyric, its emotion JSON (an "expression" list of singer actions) and where to play
 * it.
 */
public class OpusDetail {
    public Opus opus_details;

    public static class Opus {
        public String lyric;
        public String emotion;
        public String play_url;
        public String synthetize_url;
    }
}
