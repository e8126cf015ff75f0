package base.app.core;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.virtualsinger.R;

/**
 * The native page that PageRouter opens for virtual_singer://nativePage urls.
 */
public class NativePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_page);
    }
}
