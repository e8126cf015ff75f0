/*
 * Describes one production as public fields with plain accessors. It implements Serializable, so
 * Java serialization writes musicInfo along with the rest; Music therefore has to be Serializable
 * whenever that field is non-null. musicInfo and recordUrl have no accessors and are read through
 * the fields directly.
 */
package com.zaltatro.shanbao.model;

import java.io.Serializable;

public class ProductionModel implements  Serializable {

    /**
     * A boxed Long, so it can be null; a caller unboxing getCreateTime into a long then throws
     * NullPointerException.
     */
    public Long createTime;
    public String desc;
    public String emotion;
    /**
     * id, materialId and opusId are ints that default to 0 when never set.
     */
    public int id;
    public String imageUrl;
    public String lyric;
    public int materialId;
    public int opusId;
    public String playUrl;
    /**
     * Its accessors come after all the others.
     */
    public int status;
    public String synthetizeUrl;
    public String title;
    /**
     * A String here, while SongModel and BaseUserInfo hold user ids as numbers.
     */
    public String userId;
    /**
     * The accompaniment the production was sung over; the tuning screen loads it into the player.
     */
    public Music musicInfo;
    /**
     * Where the uploaded mix of the production lies (the upload answer's MUSIC_URL).
     */
    public String recordUrl;

  public  Long getCreateTime() {
        return this.createTime;
    }

  public   String getDesc() {
        return this.desc;
    }

  public   String getEmotion() {
        return this.emotion;
    }

  public   int getId() {
        return this.id;
    }

  public   String getImageUrl() {
        return this.imageUrl;
    }

  public   String getLyric() {
        return this.lyric;
    }

  public   int getMaterialId() {
        return this.materialId;
    }

  public   int getOpusId() {
        return this.opusId;
    }

  public   String getPlayUrl() {
        return this.playUrl;
    }

   public String getSynthetizeUrl() {
        return this.synthetizeUrl;
    }

  public   String getTitle() {
        return this.title;
    }

  public   String getUserId() {
        return this.userId;
    }

 public    void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

  public   void setDesc(String desc) {
        this.desc = desc;
    }

  public   void setEmotion(String emotion) {
        this.emotion = emotion;
    }

  public   void setId(int id) {
        this.id = id;
    }

  public   void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

  public   void setLyric(String lyric) {
        this.lyric = lyric;
    }

   public  void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

  public   void setOpusId(int opusId) {
        this.opusId = opusId;
    }

  public   void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

   public  void setSynthetizeUrl(String synthetizeUrl) {
        this.synthetizeUrl = synthetizeUrl;
    }

  public   void setTitle(String title) {
        this.title = title;
    }

  public   void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * status is the one int read and written through these last two accessors.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
