/*
 * Counts started activities so Flutter gets an event when the app gains its first visible activity
 * and when it loses its last one. It also records the current activity for other code and pauses
 * the music player when a screen other than the player pauses or when the app goes to the
 * background. The single instance lives in TrackerHolder, and it must be registered with the
 * Application for any of these callbacks to arrive.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;
import com.zaltatro.shanbao.play.PlayActivity;
import com.zaltatro.shanbao.uitls.MyActivityManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 跟踪Activity生命周期，App切换前后台时通知Flutter，离开前台时暂停播放
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {


    private ActivityTracker(){

    }

    /**
     * Number of activities between onStart and onStop; only the 0→1 and 1→0 steps mark foreground
     * and background. Example: going from A to B runs B.onStart (count 2) before A.onStop (count
     * 1), so no event fires.
     */
    public int startedCount = 0;

    /**
     * Soft reference, so this holder alone does not keep the last resumed activity in memory.
     */
    public SoftReference<Activity> resumedActivity;

    public static class TrackerHolder{
        public static final ActivityTracker instance = new ActivityTracker();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        /*App从后台到前台*/
        if (this.startedCount <= 0) {
            // Runs only on the first start after the count has dropped to zero or below, then the
            // count goes up.
            FlutterBoost.instance().channel().sendEvent("appDidBecomeActive", new HashMap<>());
        }
        this.startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.resumedActivity = new SoftReference<>(activity);
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing any screen other than the player stops playback, while pausing the player screen
        // itself keeps the music going.
        if(MediaPlayerManager.Companion.getInstance().isPlaying() && !(activity instanceof PlayActivity)){
            MediaPlayerManager.Companion.getInstance().pausePlayer();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        /*App从前台到后台*/
        if (--this.startedCount <= 0) {
            // The count reaching zero means no started activity remains; playback is paused unless
            // the last one stopped is the player screen.
            FlutterBoost.instance().channel().sendEvent("appDidEnterBackground", new HashMap<>());
            if(!(activity instanceof PlayActivity)){
                MediaPlayerManager.Companion.getInstance().pausePlayer();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
