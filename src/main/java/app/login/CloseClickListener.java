package app.login;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the login pages: cancels the login and closes the page.
 */
public class CloseClickListener implements View.OnClickListener {
    private final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (QuickLoginManager.getInstance().callback != null) {
            QuickLoginManager.getInstance().callback.errorMessage("取消登录");
        }
        activity.finish();
    }
}
