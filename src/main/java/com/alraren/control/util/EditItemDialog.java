/*
 * Dialog that shows the list_item_edit layout in the dialog style and closes on a tap outside it;
 * it sets up no views or click handling of its own.
 */
package com.alraren.control.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alraren.control.R;

public class EditItemDialog extends Dialog implements
        android.view.View.OnClickListener {

    private final Context context;

    public EditItemDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.list_item_edit);
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();
    }

    public void initViews() {

    }

    private void initListeners() {

    }

    @Override
    public void show() {
        // Set on every show, so a tap outside dismisses the dialog each time.
        this.setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }

}
