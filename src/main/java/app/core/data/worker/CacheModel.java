package app.core.data.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The uploads not yet sent, in the order they were made. Its handler thread stores the uploads
 * handed to it as messages and asks the sender to send them.
 */
public final class CacheModel {

    public static final CacheModel INSTANCE = new CacheModel();

    public boolean prepared;
    public final HandlerThread handlerThread = new HandlerThread("bi-cache");
    public Handler handler;
    private final List<UploadRequest> pending = new ArrayList<>();

    private CacheModel() {
    }

    public synchronized void add(UploadRequest request) {
        pending.add(request);
    }

    /** The uploads waiting, oldest first. */
    public synchronized List<UploadRequest> pending() {
        return new ArrayList<>(pending);
    }

    public synchronized void remove(UploadRequest request) {
        pending.remove(request);
    }

    public class CacheHandler extends Handler {

        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof UploadRequest) {
                add((UploadRequest) msg.obj);
                Handler sender = MessageSender.INSTANCE.handler;
                if (sender != null) {
                    sender.sendEmptyMessage(0);
                }
            }
        }
    }
}
