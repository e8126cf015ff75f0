package com.zaltatro.shanbao.network.authenticate.qq;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltatro.virtualsinger.R;
import com.tencent.tauth.Tencent;

/**
 * Activity started by the QQ login, reauth and share intents. It closes after its first activity
 * result.
 */
public class BaseQQShareActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_data_grid);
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
