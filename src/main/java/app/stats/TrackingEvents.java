/*
 * Fixed analytics records, each holding an event id, a page name, an action type and a label. Each
 * constant's name ends in its id. INSTANCE is a singleton with no state of its own.
 */
package app.stats;

import app.model.Record;

public final class TrackingEvents {

    public final static TrackingEvents INSTANCE = new TrackingEvents();

    //点击“创作（+）”按钮
    public final static Record CLICK_20002 = new Record(20002,"首页","click","点击“创作（+）”按钮");

    //点击“我的”按钮
    public final static Record CLICK_20004 = new Record(20004,"首页","click","点击“我的”按钮");

    //点击“播放”按钮
    public final static Record CLICK_20008 = new Record(20008,"播放页","click","点击“播放”按钮");

    //点击“播放列表”按钮
    public final static Record CLICK_20009 = new Record(20009,"播放页","click","点击“播放列表”按钮");

    //点击“歌曲切换”按钮
    public final static Record CLICK_20010 = new Record(20010,"播放页","click","点击“歌曲切换”按钮");

    //点击“播放模式”按钮
    public final static Record CLICK_20011 = new Record(20011,"播放页","click","点击“播放模式”按钮");
    //点击调音页相关按钮
    public final static Record CLICK_20029 = new Record(20029,"调音页","click","点击“调音页”相关按钮");

}
