/*
 * Maps page names to route URLs and opens a page for a URL. openPageByUrl strips any query and
 * hands known page names to ChannelVirtualSingerKt.isNeedLogin. For the native-page prefix it
 * starts NativePageActivity. It returns true when one of these branches accepts the URL, and false
 * for unknown URLs or when any branch throws.
 */
package com.zaltatro.shanbao;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.app.core.NativePageActivity;

import com.zaltatro.shanbao.channel.ChannelVirtualSingerKt;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {
  /**
   * 编辑歌曲
   */
  public static final String songEditPage = "songEditPage";
  /**
   * 歌词编辑页
   */
  public static final String songLrcEditPage = "songLrcEditPage";
  /**
   * 发布作品页
   */
  public static final String songPublishPage = "songPublishPage";

  /**
   * 手机登录页面
   */
  public static final String loginPhone = "loginPhone";

  /**
   * 登录主页
   */
  public static final String login = "login";

  /**
   * 个人中心
   */
  public static final String mine = "mine";
  /**
   * 调校
   */
  public static final String tuning = "tuning";

  public static final String permissionSetting = "permissionSetting";

  /**
   * 搜索页面
   */
  public static final String flutterSearchHomePage = "flutterSearchHomePage";

  /**
   * 谱库
   */
  public static final String flutterSongMenuPage = "flutterSongMenuPage";

  /**
   * 来自scheme的id
   */
  public static final String scheme = "virtual_singer://";

  /**
   * The login, mine, search and song-menu URLs are bare names that are also keys of pageName. The
   * fragment and native-page URLs carry the scheme and are matched by prefix in openPageByUrl.
   */
  public static final String FLUTTER_LOGIN_HOME_PAGE_URL = login;

  public static final String FLUTTER_FRAGMENT_PAGE_URL = scheme + "flutterFragmentPage";

  public static final String FLUTTER_MINE_PAGE_URL = mine;

  public static final String FLUTTER_SEARCH_HOME_PAGE_URL = flutterSearchHomePage;

  public static final String FLUTTER_SONG_MENU_PAGE_URL = flutterSongMenuPage;

  public static final String NATIVE_PAGE_URL = scheme + "nativePage";

  public static final Map<String, String> pageName = new HashMap<String, String>() {{
    put(songEditPage, scheme + songEditPage);
    put(songLrcEditPage, scheme + songLrcEditPage);
    put(songPublishPage, scheme + songPublishPage);
    put(loginPhone, scheme + loginPhone);
    put(login, scheme + login);
    put(mine, scheme + mine);
    put("home", scheme + "home");
    put(tuning, scheme + tuning);
    put("settings", scheme + "settings");
    put("edit_user_info", scheme + "edit_user_info");
    put("modify_nickname", scheme + "modify_nickname");
    put("modifyPersonalIntroduction", scheme + "modifyPersonalIntroduction");
    put(permissionSetting, scheme + permissionSetting);
    put(flutterSearchHomePage, scheme + flutterSearchHomePage);
    put(flutterSongMenuPage, scheme + flutterSongMenuPage);
    put("profilePhoto", scheme + "profilePhoto");
    put("permissionDetail", scheme + "permissionDetail");
    put("about", scheme + "about");
    put("unregister", scheme + "unregister");
    put("accountSafe", scheme + "accountSafe");
    put("unregisterConfirm", scheme + "unregisterConfirm");

  }};

  public static boolean openPageByUrl(Context context, String url, Map params) {
    // Uses request code 0.
    return openPageByUrl(context, url, params, 0);
  }

  public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
    // Everything from the first '?' on is dropped before the lookup, so "mine?tab=2" becomes
    // "mine". A URL without '?' is kept whole. The prefix checks below use the full url.
    String path = url.split("\\?")[0];
    Log.i("openPageByUrl", path);
    try {
      if (pageName.containsKey(path)) {
        // isNeedLogin gets the stripped path, the full params map and the request code. true is
        // returned once it returns normally.
        ChannelVirtualSingerKt.isNeedLogin(path, params, requestCode, context);
        return true;
      }

      if (url.startsWith(FLUTTER_FRAGMENT_PAGE_URL)) {

        return true;
      }

      if (url.startsWith(NATIVE_PAGE_URL)) {
        // Starts with the caller's context. If that context cannot start an activity without a
        // new-task flag, the exception is swallowed below and false is returned.
        Intent intent = new Intent(context, NativePageActivity.class);
        context.startActivity(intent);
        return true;
      }
    } catch (Throwable ignore) {
    }
    // Reached for paths that match no branch, and for any Throwable thrown inside the branches.
    return false;
  }
}
