/*
 * Plain dialog titled with the button_info string that shows the information layout; it keeps no
 * state and sets no listeners.
 */
package com.lordetor.braintraining;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DialogInformacje extends Dialog {


    public DialogInformacje(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.button_info);
        setContentView(R.layout.information);


    }
}
