/*
 * Walks the QQ sign-in path under Robolectric: a registered QQ package, an authorize request from
 * the page listener, the relay activity it starts, and the result that relay gets back. The test
 * checks that the parsed open id and token reach the callback, that the relay finishes, and that
 * the shared session is valid. It then checks that a web share goes through the same relay with
 * its own request code.
 */
package com.zaltatro.shanbao.network.authenticate.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.tauth.Tencent;
import com.zaltatro.shanbao.App;
import com.zaltatro.shanbao.network.authenticate.callback.H5BaseRequestThingsListener;
import com.zaltatro.shanbao.network.authenticate.callback.H5CallbackListener;
import com.zaltatro.shanbao.network.authenticate.entity.H5ResultCallBackEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KGQQApiTest {

    @Test
    public void pageAuthorizationSignsInThroughQQ() {
        // Set by hand because the code under test reads the application from App.
        App.application = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        // Installing a package under this name lets the package manager report QQ as present to
        // the authorize call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity page = Robolectric.setupActivity(Activity.class);
        final List<String> told = new ArrayList<>();
        // resultCallBack is overridden empty, since only the QQ callback is checked.
        new H5BaseRequestThingsListener(page) {
            public void resultCallBack(H5ResultCallBackEntity entity) { }
        }.QQAuthorize(new H5CallbackListener() {
            public void otherOpenplateInfoCallBack(int vType, String openId, String token, String appId, String type) {
                told.add(vType + " " + openId + " " + token + " " + type);
            }
            public void cameraPermissionCallBack(int state) { }
        });

        Intent start = shadowOf(page).getNextStartedActivity();
        // The page starts the relay with action type 11101 rather than asking QQ directly.
        assertEquals(11101, start.getIntExtra(KGQQApi.ACTION_TYPE, 0));
        BaseQQShareActivity relay = Robolectric.buildActivity(BaseQQShareActivity.class, start).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, ask.intent.getPackage());
        // The reply carries the open id and token as JSON under the SDK's response key. They must
        // reach the callback between vType 1 and type 1.
        shadowOf(relay).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"qq-1\",\"access_token\":\"tok\"}"));
        assertEquals("1 qq-1 tok 1", told.get(0));
        assertTrue(relay.isFinishing());
        assertTrue(KGQQApi.getInstance().getTencent().isSessionValid());

        // a share asks QQ (cflag 2) and waits for its answer
        KGQQApi.getInstance().toShareQQ_Web(page, "title", "summary", "http://music.example/s", "");
        BaseQQShareActivity share = Robolectric.buildActivity(BaseQQShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(10103, shadowOf(share).getNextStartedActivityForResult().requestCode);
    }
}
