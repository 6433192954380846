/*
 * Shows the score and level passed in the intent, then fetches the leaderboard from get_data.php
 * on an AsyncTask. The list gets one row for each line of the reply.
 */
package com.lordetor.braintraining;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityListResults extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_results);
        TextView textWynik = findViewById(R.id.textWynik);
        // Missing extras show as 0.
        textWynik.setText("Score " + getIntent().getIntExtra("KEY_ACT_SCORE", 0) + "   Level " + getIntent().getIntExtra("KEY_ACT_LEVEL", 0));
        listView = findViewById(R.id.listWyniki);
        new TaskWorker().execute(getResources().getString(R.string.adres) + "get_data.php");
    }

    //pobranie wynikow graczy z serwera: linia na gracza
    class TaskWorker extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return ActivityBoard.polaczenie(params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // A failed request shows a single "error" row. An empty reply still gives one empty
            // row, because "".split gives [""].
            listView.setAdapter(new ArrayAdapter<>(ActivityListResults.this, android.R.layout.simple_list_item_1, data.split("\n")));
        }
    }
}
