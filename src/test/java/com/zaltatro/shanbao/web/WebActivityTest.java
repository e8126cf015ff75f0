/*
 * Drives `WebActivity` under Robolectric through the system web view under the imported `WebView`,
 * using Robolectric's shadow of it. The tests play the page's part by calling the shadow's chrome
 * and view clients directly. They cover page loading, title and progress display, link handling,
 * the file input that opens `MyImageDataActivity`, and the `JsInterface` bridge registered as
 * "external". Each test calls `open()` first, because `chooseFile()` and the assertions need the
 * `activity` and `engine` it sets.
 */
package com.zaltatro.shanbao.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lwkandroid.imagepicker.data.ImagePickerOptions;
import com.tencent.smtt.sdk.WebView;
import com.zaltatro.shanbao.selectimage.ImagePickerTest;
import com.zaltatro.shanbao.selectimage.MyImageDataActivity;
import com.zaltatro.virtualsinger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "http://127.0.0.1:8089/page.html";

    private WebActivity activity;
    /** The engine under the X5 view (the system web view, Robolectric's shadow). */
    private android.webkit.WebView engine;
    /**
     * Set only by the callback that `chooseFile` hands to the activity. `answered` tells a
     * callback called with null apart from one never called.
     */
    private Uri[] chosen;
    private boolean answered;

    private void open() {
        // `setup()` takes the activity through create, start and resume, so the URL is already
        // loaded when a test step begins.
        Intent intent = WebActivity.Companion.startAction(RuntimeEnvironment.getApplication(), URL, new HashMap<>());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // `getView()` gives the system web view that the imported `WebView` wraps. Its shadow
        // records loaded URLs, clients and JavaScript interfaces.
        engine = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web)).getView();
    }

    /** The page's file input, as the engine reports it. */
    private Intent chooseFile() {
        ValueCallback<Uri[]> callback = value -> {
            answered = true;
            chosen = value;
        };
        // Only the mode and the accepted types carry anything. `createIntent` returns null, so the
        // picker intent the test checks comes from the activity itself.
        WebChromeClient.FileChooserParams input = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(engine).getWebChromeClient().onShowFileChooser(engine, callback, input);
        // Showing the chooser should start the picker, and the started intent is taken from the
        // activity's shadow.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageLoadsInPlaceWithTitleProgressAndTheExternalBridge() {
        open();
        ShadowWebView page = shadowOf(engine);
        assertEquals(URL, page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("external") instanceof JsInterface);

        ProgressBar progress = activity.findViewById(R.id.progress_bar);
        // A value below 100 shows the bar with that value. At 100 it is hidden with `GONE`.
        page.getWebChromeClient().onProgressChanged(engine, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        page.getWebChromeClient().onReceivedTitle(engine, "反馈");
        assertEquals("反馈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        page.getWebChromeClient().onProgressChanged(engine, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // True means the activity took the link itself, and it loaded the link into the same view
        // rather than leaving it to another app.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(engine, "http://127.0.0.1:8089/next"));
        assertEquals("http://127.0.0.1:8089/next", page.getLastLoadedUrl());
    }

    @Test
    public void fileChooserReturnsThePathPickedInThePicker() throws Exception {
        // The image is written before the activity opens, so the picker can list it.
        File image = ImagePickerTest.putImage("photo.png", 20, 20);
        open();
        Intent pick = chooseFile();
        assertEquals(MyImageDataActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerOptions options = pick.getParcelableExtra("options");
        // The intent carries `ImagePickerOptions` under "options", with the camera entry switched
        // on.
        assertTrue(options.needCamera);

        MyImageDataActivity picker = Robolectric.buildActivity(MyImageDataActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gv_image_data);
        // Position 1 is clicked rather than 0. With `needCamera` set, the test takes the first
        // cell to be the camera one.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_imagepicker_grid_content).performClick();
        // Robolectric does not pass results between activities by itself. The picker's result is
        // handed to `WebActivity` with the same intent it was started with, which is how
        // `receiveResult` finds the request.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, chosen);
    }

    @Test
    public void chooserCancelledInThePickerIsAnsweredWithNothing() {
        open();
        Intent pick = chooseFile();
        MyImageDataActivity picker = Robolectric.buildActivity(MyImageDataActivity.class, pick).setup().get();
        picker.findViewById(R.id.tv_imagepicker_actionbar_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The callback must be called even on cancel, here with null, so the page's file input is
        // not left waiting.
        assertTrue(answered);
        assertNull(chosen);
    }

    @Test
    public void pageSetsTheTitleAndHidesTheTitleBarThroughTheBridge() {
        open();
        JsInterface external = (JsInterface) shadowOf(engine).getJavascriptInterface("external");
        // `setTitle` takes JSON text with a "title" field. `showTitleBar(false)` hides the whole
        // `fl_title` container, not just the text.
        external.setTitle("{\"title\":\"帮助\"}");
        external.showTitleBar(false);
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_title).getVisibility());
        // `closeWindow` finishes the activity.
        external.closeWindow();
        assertTrue(activity.isFinishing());
    }
}
