/*
 * Checks that the listener stored on WxAuthManager's singleton hears every outcome. startLogin
 * with no client app installed fails at once with ERR_UNSUPPORT. WXEntryActivity.onResp then
 * passes a successful SendAuth.Resp as openId and code, and a cancel as ERR_USER_CANCEL, after
 * which the activity is finishing.
 */
package app.wxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaltatro.virtualsinger.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Test
    public void answerReachesTheListenerTheCallerSet() {
        final List<String> heard = new ArrayList<>();
        // The listener is set on Holder.INSTANCE, and getInstance below must hand back that same
        // object for it to be heard.
        WxAuthManager.Holder.INSTANCE.listener = new WxLoginListener() {
            public void onSuccess(WxUserInfo info) { heard.add(info.openId + ":" + info.accessToken); }
            public void onError(int code) { heard.add("error " + code); }
        };
        // no WeChat app here: the sign-in ends at once
        WxAuthManager.getInstance().startLogin(RuntimeEnvironment.getApplication());
        assertEquals("error " + BaseResp.ErrCode.ERR_UNSUPPORT, heard.get(0));

        // An empty intent is enough to create the activity, so onResp can be called on it
        // directly.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.openId = "openid-1";
        ok.code = "code-1";
        entry.onResp(ok);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        // The answer's code reaches onSuccess as the accessToken, giving "openid-1:code-1".
        assertEquals("openid-1:code-1", heard.get(1));
        assertEquals("error " + BaseResp.ErrCode.ERR_USER_CANCEL, heard.get(2));
        assertTrue(entry.isFinishing());
    }
}
