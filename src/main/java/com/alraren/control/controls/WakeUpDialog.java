/*
 * A centered dialog that shows a waiting layout when it is created and switches to a finished
 * layout when WakeUpFinish is called.
 */
package com.alraren.control.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alraren.control.R;

public class WakeUpDialog extends Dialog {

    LinearLayout waitLl, finishLl;

    public WakeUpDialog(Context context) {
        super(context, R.style.rcdialog);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_ctrl_wakeup_prompt);

        waitLl = (LinearLayout) findViewById(R.id.wait_ll);
        finishLl = (LinearLayout) findViewById(R.id.finish_ll);

        waitLl.setVisibility(View.VISIBLE);
        finishLl.setVisibility(View.GONE);
    }

    /**
     * Call this only after onCreate has run, since both layouts are looked up there and are null
     * before then.
     */
    public void WakeUpFinish() {
        waitLl.setVisibility(View.GONE);
        finishLl.setVisibility(View.VISIBLE);
    }
}
