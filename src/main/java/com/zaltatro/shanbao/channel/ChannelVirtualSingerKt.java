/*
 * Opens Flutter pages through FlutterBoost after asking the Dart side over a method channel
 * whether the user is logged in, and sends the user to the login page instead when "mine" is
 * requested while logged out. The class shares static state: the login flag, the diverted path,
 * the fetched UserInfo, the channel, and two collections of activities recorded when certain pages
 * are opened. The finish methods later close the activities in those two collections. The channel
 * must be created by channelVirtualSinger or by the first isNeedLogin before schemeHostChanged or
 * fetchUserInfo send anything, because both skip their call while it is null.
 */
package com.zaltatro.shanbao.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.zaltatro.shanbao.App;
import com.zaltatro.shanbao.MainActivity;
import com.zaltatro.shanbao.PageRouter;
import com.zaltatro.shanbao.model.UserInfo;
import com.zaltatro.virtualsinger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.MethodChannel;

public final class ChannelVirtualSingerKt {
    /**
     * Starts false, so isGoToLogin treats the user as logged out until a reply to the login query
     * in isNeedLogin (or a setLogin call) changes it.
     */
    public static boolean isLogin = false;
    /**
     * Set to "mine" when isGoToLogin diverts to the login page, and reset to "" on every other
     * call.
     */
    public static String currentPath = "";
    public static UserInfo userInfo = null;
    /**
     * Stays null until channelVirtualSinger or the first isNeedLogin creates it on FlutterBoost's
     * engine.
     */
    public static MethodChannel methodChannel = null;
    /**
     * Keyed by page path, so a second launch of the same login page replaces the earlier activity
     * and only the latest one per key can be finished.
     */
    public static HashMap<String,Activity> activityLoginList = new HashMap<>();
    /**
     * Holds the activities that opened an editing, publishing or tuning page; the same activity is
     * added again each time it opens one of them.
     */
    public static ArrayList<Activity> activityOtherList = new ArrayList<Activity>();

    /**
     * Returns true only for path "mine" while isLogin is false. Example: "mine" with isLogin false
     * sets currentPath to "mine", starts login and returns true; "mine" with isLogin true sets it
     * to "" and returns false. A null path throws in requireNonNull.
     */
    public static final boolean isGoToLogin(String path){
        boolean result = false;
        if (Objects.requireNonNull(path).equals("mine") && !isLogin){
            currentPath = path;
            // A missing "login" entry in PageRouter.pageName, or a null App.application, throws
            // before any page starts.
            Intent intent = BoostFlutterActivity.withNewEngine()
                    .url(Objects.requireNonNull(PageRouter.pageName.get("login")))
                    .params(new HashMap<String, Object>())
                    .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                    .build(Objects.requireNonNull(App.application));

            // The method takes no context, so the login page is started from FlutterBoost's
            // current activity.
            FlutterBoost.instance().currentActivity().startActivity(intent);
            result = true;
        }else {
            currentPath = "";
        }

        return result;
    }

    /**
     * Works asynchronously: nothing opens until the Dart side replies, and error or notImplemented
     * replies drop the navigation. params is passed on through an unchecked cast.
     */
    public static final void isNeedLogin(String path, Map<String, ? extends Object> params, int requestCode, Context context){
        if (methodChannel == null ){
            methodChannel = new MethodChannel(FlutterBoost.instance().engineProvider().getDartExecutor(),ChannelName.CHANNEL_VIRTUAL_SINGER.getChannelName());
        }

        if (methodChannel!=null){
            methodChannel.invokeMethod(ChannelVirtualSingerMethod.IS_LOGINED.getMethod(), "", new MethodChannel.Result() {
                @Override
                public void success(Object result) {

                   // A null reply counts as logged out; a reply that is not a Boolean throws
                   // ClassCastException inside the callback.
                   Boolean value = (Boolean) result;
                    ChannelVirtualSingerKt.setLogin(value == null ? false : value);
                    // When isGoToLogin has diverted to login, the requested page is not opened.
                    // Example: "mine" while logged in opens the mine page itself.
                    if (!isGoToLogin(path)){
                        // An unknown path has no PageRouter entry, so requireNonNull throws here
                        // inside the callback.
                        Intent intent = BoostFlutterActivity.withNewEngine()
                                .url(Objects.requireNonNull(PageRouter.pageName.get( path )))
                                .params((Map<String, Object>) params)
                                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                                .build(context);

                        // Only an Activity context gets startActivityForResult, so requestCode
                        // reaches the caller; a plain context uses startActivity and ignores
                        // requestCode.
                        if (context instanceof Activity) {
                            ((Activity)context).startActivityForResult(intent,requestCode);
                            // The transition is overridden right after the start call, which is
                            // where it applies to that launch.
                            if (path.equals("flutterSearchHomePage")) {
                                ((Activity) context).overridePendingTransition(R.anim.entry, R.anim.bottom_silent);
                            }
                            if (path.equals("flutterSongMenuPage")) {
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.bottom_silent);
                            }
                            // Records the calling activity, not the page being opened, so
                            // finishPhoneLoginActivity or finishAllLoginActivity can close the
                            // caller later.
                            if (path.equals("loginPhone") || path.equals("login")){
                                getActivityLoginList().put(path,(Activity) context);
                            }else if(path.equals("songEditPage") || path.equals("songPublishPage") || path.equals("tuning")){
                                // Pages destroyed since they were recorded are dropped first, so
                                // the static list does not keep them alive.
                                for (int i = getActivityOtherList().size() - 1; i >= 0; i--) {
                                    // Walking from the end means removing index i never shifts an
                                    // entry that is still to be checked.
                                    if (getActivityOtherList().get(i).isDestroyed()) getActivityOtherList().remove(i);
                                }
                                getActivityOtherList().add((Activity) context);
                            }
                        } else {
                            if(path.equals("flutterSongMenuPage")){
                                // CLEAR_TOP finishes any activities above an existing instance of
                                // the target in its task; NEW_TASK is required to start an
                                // activity from a non-activity context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            context.startActivity(intent);
                        }
                    }
                }

                // An error leaves isLogin unchanged and opens no page.
                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {


                }

                @Override
                public void notImplemented() {

                }
            });

        }
    }


    /**
     * Sends {"schemeHost": value} to the Dart side; does nothing when the channel is null, and
     * every reply is ignored.
     */
    public static final void schemeHostChanged(String schemeHost){
        Map<String,Object> map = new HashMap<>();
        map.put("schemeHost",schemeHost);

        if (methodChannel!=null){
            methodChannel.invokeMethod(ChannelVirtualSingerMethod.SCHEME_HOST_CHANGED.getMethod(), map, new MethodChannel.Result() {
                @Override
                public void success(Object result) {

                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }

    }

    public static final void finishMineActivity(){

    }
    /**
     * Finishes only the activity stored under "loginPhone"; the entry stays in the map.
     */
    public static final void finishPhoneLoginActivity(){
        for (Map.Entry<String,Activity> entry : activityLoginList.entrySet()) {
            if ("loginPhone".equals(entry.getKey())){
                entry.getValue().finish();
            }
        }
    }
    /**
     * Finishes every recorded activity that is not a MainActivity; the list is not cleared, and
     * destroyed entries are pruned on the next editing-page launch.
     */
    public static final void finishOtherActivity(){

        for (Activity activity : activityOtherList) {
            if (!(activity instanceof MainActivity)){
                activity.finish();
            }
        }
    }

    /**
     * Finishes both the "login" and the "loginPhone" entries unless they are MainActivity
     * instances, and leaves the map intact.
     */
    public static final void finishAllLoginActivity(){
        for (Map.Entry<String,Activity> entry : activityLoginList.entrySet()) {
            if (!(entry.getValue() instanceof MainActivity)){
                entry.getValue().finish();
            }
        }
    }

    /**
     * The reply map is written to JSON and read back into UserInfo, so keys bind by field name.
     * Example: {"nickname":"a","sex":1} gives nickname "a", sex 1, and null or 0 elsewhere. A null
     * reply keeps the previous userInfo.
     */
    public static final void fetchUserInfo(){

        if (methodChannel!=null){

            methodChannel.invokeMethod(ChannelVirtualSingerMethod.GET_USER_INFO.getMethod(), "", new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                        if(result!=null){
                            // A reply that is not a Map throws ClassCastException inside the
                            // callback.
                            Map<String, Object> map = (Map<String, Object>) result;
                            Gson gson = new Gson();
                            UserInfo info = gson.fromJson(gson.toJson(map), UserInfo.class);
                            setUserInfo(info);
                        }

                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }


    /**
     * Always replaces any existing channel, including one made lazily by isNeedLogin.
     */
    public static final void channelVirtualSinger(){
        methodChannel = new MethodChannel(FlutterBoost.instance().engineProvider().getDartExecutor(),ChannelName.CHANNEL_VIRTUAL_SINGER.getChannelName());

    }


    public static final boolean isLogin(){ return isLogin; }

    public static final void setLogin(boolean isLogin) {
        ChannelVirtualSingerKt.isLogin = isLogin;
    }

    public static final HashMap<String, Activity> getActivityLoginList() {
        return activityLoginList;
    }

    /**
     * Replacing the map drops the recorded activities from reach of the finish methods.
     */
    public static final void setActivityLoginList(HashMap<String,Activity>value) {
        activityLoginList = value;
    }

    public static final ArrayList<Activity> getActivityOtherList() {
        return activityOtherList;
    }

    /**
     * Replacing the list drops the recorded activities from reach of finishOtherActivity.
     */
    public static final void setActivityOtherList(ArrayList<Activity>value) {
        activityOtherList = value;
    }

    public static final MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public static final void setMethodChannel(MethodChannel methodChannel) {
        ChannelVirtualSingerKt.methodChannel = methodChannel;
    }

    public static final String getCurrentPath() {
        return currentPath;
    }

    public static final void setCurrentPath(String value) {

        currentPath = value;
    }

    public static final UserInfo getUserInfo() {
        return userInfo;
    }

    public static final void setUserInfo(UserInfo userInfo) {
        ChannelVirtualSingerKt.userInfo = userInfo;
    }
}
