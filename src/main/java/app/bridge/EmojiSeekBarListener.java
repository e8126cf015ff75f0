package app.bridge;

import android.widget.SeekBar;

import com.google.gson.Gson;
import com.zaltatro.shanbao.MainActivity;

import app.util.AppUtils;

public final class EmojiSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;
    public final Gson gson;

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user show the toast. Programmatic setProgress calls pass fromUser
        // false and stay silent.
        if (fromUser) {
            AppUtils.showCommonToast(this.activity, "请先获取表情json", 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }



    public EmojiSeekBarListener(MainActivity mainActivity, Gson gson) {
        this.activity = mainActivity;
        this.gson = gson;
    }
}
