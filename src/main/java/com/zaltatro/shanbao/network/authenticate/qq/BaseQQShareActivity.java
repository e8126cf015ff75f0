package com.zaltatro.shanbao.network.authenticate.qq;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltatro.virtualsinger.R;
import com.tencent.tauth.Tencent;

/**
 * Activity started by the QQ login, reauth and share intents: it asks QQ for what its extras say
 * and closes after QQ's answer (its first activity result).
 */
public class BaseQQShareActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_data_grid);

        // Starts what the intent asks for: sign-in (11101), re-authorisation, or a share
        // (req_type); QQ's answer comes back in onActivityResult.
        Bundle extras = getIntent().getExtras();
        int action = extras == null ? 0 : extras.getInt(KGQQApi.ACTION_TYPE);
        Tencent tencent = KGQQApi.getInstance().getTencent();
        if (action == 11101) {
            KGQQApi.getInstance().toQQLogin(this);
        } else if (action == KGQQApi.REQUEST_LOGIN_REAUTH) {
            KGQQApi.getInstance().toReAuth(this);
        } else if (extras != null && extras.containsKey("req_type") && tencent != null) {
            tencent.shareToQQ(this, extras, KGQQApi.getInstance().getBaseUiListener());
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request codes handled by the Tencent SDK
        if (requestCode == 10103 ||
                requestCode == 10104 ||
                requestCode == 11101 ||
                requestCode == 10102) {
            // Results go to the shared baseUiListener, so that listener must be stored before this
            // activity starts.
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    KGQQApi.getInstance().getBaseUiListener());
        }

        // Finishes for every request code, including codes not passed to the SDK.
        finish();

    }
}
