package com.zaltatro.common.player.kugouplayer;

/**
 * How the player is to read a source, handed with it to PlayController.setDataSource: a type and
 * its parameters.
 */
public class AudioTypeInfo {
    public int type;
    public int[] params;

    public AudioTypeInfo(int type, int[] params) {
        this.type = type;
        this.params = params;
    }
}
