package app.core.data.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the BI uploads to the backend on its own handler thread; message 0, and 1 (the data
 * provider's send-at-once), sends what is waiting.
 */
public final class MessageSender {

    public static final MessageSender INSTANCE = new MessageSender();

    /** When set, the first send is not queued at start. */
    public static boolean postDisabled;

    public boolean started;
    public final HandlerThread handlerThread = new HandlerThread("bi-sender");
    public Handler handler;
    private final OkHttpClient client = new OkHttpClient();

    private MessageSender() {
    }

    /** Posts the upload's fields as a form; true when the backend took it. */
    public boolean send(UploadRequest request) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            form.add(field.getKey(), String.valueOf(field.getValue()));
        }
        try (Response response = client.newCall(new Request.Builder().url(request.url).post(form.build()).build()).execute()) {
            return response.isSuccessful();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 1) {
                new SendTask(MessageSender.this).run();
            }
        }
    }
}
