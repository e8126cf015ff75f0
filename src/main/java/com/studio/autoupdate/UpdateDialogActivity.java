/*
 * Shows an update prompt whose layout and views are looked up by name in this package. The intent
 * carries either a DownloadInfo or, failing that, a SerializableState, and with neither the
 * activity closes at once. Confirming a DownloadInfo passes it to the UpdateManager singleton to
 * start the download, and a state of 1 hides cancel and ignores the back key.
 */
package com.studio.autoupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import download.DownloadInfo;
import download.UpdateManager;
import app.model2.SerializableState;

/**
 * 更新弹窗
 */
public class UpdateDialogActivity extends Activity{
    public SerializableState dialogInfo;
    public DownloadInfo updateInfo;
    public TextView messageView,titleView;
    public Button cancelButton, confirmButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 for a name not found in this package.
        setContentView(getResources().getIdentifier("dialog_update","layout",getPackageName()));
        messageView = (TextView) findViewById(getResources().getIdentifier("dialog_mess","id",getPackageName()));
        cancelButton = (Button) findViewById(getResources().getIdentifier("common_dialog_btn_cancel","id",getPackageName()));
        confirmButton = (Button) findViewById(getResources().getIdentifier("common_dialog_btn_ok","id",getPackageName()));
        titleView = (TextView) findViewById(getResources().getIdentifier("dialog_title","id",getPackageName()));
        // The extra key is the class's simple name, so the sender must put it under the same key.
        updateInfo = (DownloadInfo) getIntent().getSerializableExtra(DownloadInfo.class.getSimpleName());
        if(updateInfo!=null){
            // state 1 marks a forced update: no cancel
            if(updateInfo.state==1)
                cancelButton.setVisibility(View.GONE);
            messageView.setText(updateInfo.md5);
        }else{
            // This is only read when no DownloadInfo arrived, and without it the method returns
            // before any click listener is attached.
            dialogInfo = (SerializableState) getIntent().getSerializableExtra(SerializableState.class.getSimpleName());

                if(dialogInfo==null){
                    finish();
                    return;
                }
                titleView.setText(null);

            messageView.setText(null);
        }
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

    }

    /**
     * Both buttons share this listener, and either one closes the dialog after its own action.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==cancelButton){
                finish();
            }else if(view== confirmButton){
                if(updateInfo!=null){
                    UpdateManager.getInstance(getBaseContext()).startDownload(updateInfo);
                }else if(dialogInfo!=null) {
                    UpdateManager.getInstance(getApplicationContext());
                }
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the prompt only when there is no DownloadInfo or its state is not 1.
        if(updateInfo==null|| updateInfo.state!=1)
            super.onBackPressed();
    }
}
