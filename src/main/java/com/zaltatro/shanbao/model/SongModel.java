/*
 * Describes a song as bound from JSON by Gson, with SerializedName mapping title, singer_name,
 * add_time, play_url and user_id onto the camel-case fields. The id and opusId fields carry no
 * annotation, so they bind only to keys spelled exactly "id" and "opusId". It implements
 * Serializable, and toString prints every field for logging.
 */
package com.zaltatro.shanbao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SongModel implements Serializable {

    /**
     * Gson reads the "title" key into this field, so a JSON key "songName" would be ignored, and
     * renaming the field keeps the key unchanged.
     */
    @SerializedName("title")
    public String songName;
    @SerializedName("singer_name")
    public String singerName;
    public int id;
    public int opusId;
    @SerializedName("add_time")
    public String addTime;
    @SerializedName("play_url")
    public String playUrl;
    /**
     * An int, so a non-numeric user_id value makes Gson throw JsonSyntaxException during parsing.
     */
    @SerializedName("user_id")
    public int  userId;
    @SerializedName("image_url")
    public String imageUrl;
    /**
     * The annotations on lyric, desc and emotion repeat the field names, so they have no effect on
     * the keys.
     */
    @SerializedName("lyric")
    public String lyric;
    @SerializedName("desc")
    public String desc;
    @SerializedName("emotion")
    public String emotion;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpusId() {
        return opusId;
    }

    public void setOpusId(int opusId) {
        this.opusId = opusId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    /**
     * Prints fields in declaration order, showing null values as 'null'. Example:
     * SongModel{songName='a', singerName='null', id=3, ...}. The lyric is printed in full, so the
     * output can be long.
     */
    @Override
    public String toString() {
        return "SongModel{" +
                "songName='" + songName + '\'' +
                ", singerName='" + singerName + '\'' +
                ", id=" + id +
                ", opusId=" + opusId +
                ", addTime='" + addTime + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", userId=" + userId +
                ", imageUrl='" + imageUrl + '\'' +
                ", lyric='" + lyric + '\'' +
                ", desc='" + desc + '\'' +
                ", emotion='" + emotion + '\'' +
                '}';
    }
}
