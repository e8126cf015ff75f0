// Stand-in for FlutterBoost 1.x's com.idlefish.flutterboost.containers.BoostFlutterActivity (not
// served): no Flutter view is rendered here, so the page is a plain text naming the Flutter page
// url it was opened with; it keeps that url and the params. It also has the finish callback this
// app's code expects (setOnFinishCallback, superFinish) and hands activity results to the
// container manager's callback.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends Activity {
    private String url;
    private Map<String, Object> params;
    private OnFinishCallback onFinishCallback;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        Serializable extra = getIntent().getSerializableExtra("params");
        params = extra instanceof Map ? (Map<String, Object>) extra : new HashMap<>();
        TextView page = new TextView(this);
        page.setText(url);
        setContentView(page);
    }

    /** The Flutter page url this container shows. */
    public String getContainerUrl() {
        return url;
    }

    /** The params the page was opened with. */
    public Map<String, Object> getContainerUrlParams() {
        return params;
    }

    public void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }

    /** With a finish callback set, finishing is left to it (it calls superFinish). */
    @Override
    public void finish() {
        if (onFinishCallback != null) onFinishCallback.onFinish();
        else super.finish();
    }

    public void superFinish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterBoost.instance().containerManager().onActivityResult(requestCode, resultCode, data);
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public enum BackgroundMode { opaque, transparent }

    public static class NewEngineIntentBuilder {
        private String url = "";
        private HashMap<String, Object> params = new HashMap<>();
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<String, ?> params) {
            this.params = new HashMap<>(params);
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class)
                    .putExtra("url", url)
                    .putExtra("params", params)
                    .putExtra("background_mode", backgroundMode.name());
        }
    }
}
