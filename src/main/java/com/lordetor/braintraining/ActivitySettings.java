/*
 * Settings dialog that loads the saved nickname from the "DATA" preferences under KEY_NAME into a
 * text view. When its close button is pressed it writes that view's current text back under the
 * same key and dismisses itself.
 */
package com.lordetor.braintraining;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ActivitySettings extends AlertDialog implements View.OnClickListener {

    TextView textViewName;


    public ActivitySettings(Context context) {
        super(context);
        context.getApplicationContext();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //NAME TEXT VIEW SETTINGS
        setTitle(R.string.action_settings);
        textViewName= findViewById(R.id.textNickname);

        //polaczenie z preferences
        Context mContext = getContext();
        SharedPreferences pref = mContext.getSharedPreferences("DATA", mContext.MODE_PRIVATE);
        pref.getString("KEY_ID", "0");
        // Returns an empty string when no name has been saved yet, so the view starts blank.
        String name = pref.getString("KEY_NAME", "");//jesli nie ma tam zmiennej to daje zmienna domyslna, jakby 0 lub ""
        textViewName.setText( ""+name.toString());




        Button button = findViewById(R.id.button_koniec_ustawienia);
        button.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {

        try {
            SharedPreferences pref = getContext().getSharedPreferences("DATA", getContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // Stores whatever the text view holds, including an empty string; commit writes
            // synchronously.
            editor.putString("KEY_NAME", textViewName.getText().toString());
            editor.commit();


                        //zmiana nazwy nicku w widoku
                        LayoutInflater li = getLayoutInflater();
                        View view2 = li.inflate(R.layout.activity_board, null);
                        TextView textViewName = view2.findViewById(R.id.textIdPalyer);
                        textViewName.setText("textViewName.getText().toString()");


        }
        catch (Exception e){
            // Failures are only logged, and the dialog is still dismissed afterwards.
            Log.d("Error", "Error"+e.toString());
        }

        dismiss();
    }
}
