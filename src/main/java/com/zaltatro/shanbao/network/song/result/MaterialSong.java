package com.zaltatro.shanbao.network.song.result;

import java.util.List;

/**
 * The songs a work can be made from.
 */
public class MaterialSong {
    public int total;
    public List<Material> list;

    public static class Material {
        public int id;
        public String song_name;
        public String singer;
        public String synthetize_url;
    }
}
