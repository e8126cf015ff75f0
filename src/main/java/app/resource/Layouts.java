package app.resource;

import com.zaltatro.virtualsinger.R;

/**
 * Layout ids of the partner login pages.
 */
public final class Layouts {
    public static final int act_kugou_login = R.layout.act_kugou_login;
    public static final int act_kugou_web_login = R.layout.act_kugou_web_login;

    private Layouts() {
    }
}
