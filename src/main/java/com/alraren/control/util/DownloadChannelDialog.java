/*
 * Confirmation dialog that reports the user's choice to a DownloadChannelListener. The confirm
 * button passes the dialog to binderOK and leaves it open. The cancel button and the back key both
 * call binderCannel. Views are looked up and wired in onCreate, so the buttons exist only after
 * the dialog has been shown.
 */
package com.alraren.control.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alraren.control.R;

public class DownloadChannelDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    DownloadChannelListener listener;

    private Button okButton;
    private Button cancelButton;

    public DownloadChannelDialog(Context context, DownloadChannelListener l) {
        super(context, R.style.provider_dialog);
        this.context = context;
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because findViewById searches it for the ok and
        // unok buttons.
        setContentView(R.layout.download_channel_prompt);
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();
    }

    public void initViews() {
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.unok);

    }

    private void initListeners() {

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, and the listener is told
        // afterwards.
        super.onBackPressed();
        if (listener != null)
            listener.binderCannel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The dialog stays open here; the listener receives it and decides when to dismiss
                // it.
                if (listener != null)
                    listener.binderOK(this);
                break;

            case R.id.unok:
                if (listener != null)
                    listener.binderCannel();
                this.dismiss();
                break;
        }
    }

    public interface DownloadChannelListener {
        void binderOK(DownloadChannelDialog dialog);

        void binderCannel();
    }


}
