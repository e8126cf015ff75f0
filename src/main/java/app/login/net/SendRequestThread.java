package app.login.net;

import android.os.Handler;

/**
 * POSTs body to url and hands the response to the handler (see NetworkUtil).
 */
public class SendRequestThread extends Thread {
    private final Handler handler;
    private final String url;
    private final String body;
    private final int what;

    public SendRequestThread(Handler handler, String url, String body, int what) {
        this.handler = handler;
        this.url = url;
        this.body = body;
        this.what = what;
    }

    @Override
    public void run() {
        NetworkUtil.send(handler, what, NetworkUtil.request(url, body));
    }
}
