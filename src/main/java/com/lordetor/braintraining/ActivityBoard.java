/*
 * Runs the main game screen, where a press of start plays one round and then opens ActivityResult
 * with how often each of the four buttons lit. The game state sits in static fields, which
 * ActivityResult reads and changes. onResume turns that state back into a new game once end is
 * set. On start, a background task registers the player on the score server when the stored id is
 * missing or failed. polaczenie is the HTTP helper that ActivityListResults and the tests also
 * use.
 */
package com.lordetor.braintraining;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ActivityBoard extends AppCompatActivity implements View.OnClickListener {

    //stan gry, czytany i zmieniany przez ActivityResult
    static int level = 1;
    static int score = 0;
    static int liczbaLosowan = 3;//ile razy zapala sie przycisk w rundzie
    static boolean incrementacja = false;//runda wylosowana do konca, dopiero wtedy wygrana podnosi poziom
    static boolean end = false;//gra przegrana

    /**
     * Index k in this array is button k+1: the count array in losowanie and the extras "L1".."L4"
     * both follow this order.
     */
    static final int[] przyciski = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
    TextView textViewID;
    TextView textWynik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        textViewID = findViewById(R.id.textIdPalyer);
        textWynik = findViewById(R.id.textWynik);
        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_info).setOnClickListener(this);
        findViewById(R.id.button_settings).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume and not in onCreate, it also applies on coming back from
        // the result screen after a lost round.
        if (end) {//po przegranej nowa gra
            level = 1;
            score = 0;
            liczbaLosowan = 3;
            end = false;
        }
        // The default "0" means no id has been stored yet, so a new player sees "Player 0".
        textViewID.setText("Player " + getSharedPreferences("DATA", MODE_PRIVATE).getString("KEY_ID", "0"));
        textWynik.setText("Level " + level + "   Score " + score);
    }

    @Override
    public void onClick(View v) {
        // Only start, info and settings have this listener, so the else branch is the start
        // button.
        if (v.getId() == R.id.button_info) {
            new DialogInformacje(this).show();
        } else if (v.getId() == R.id.button_settings) {
            new ActivitySettings(this).show();
        } else {
            SharedPreferences pref = getSharedPreferences("DATA", MODE_PRIVATE);
            String id = pref.getString("KEY_ID", "0");
            // "0" means never registered, and "error" is what polaczenie returns on failure. The
            // registration runs alongside the round, which does not wait for it.
            if (id.equals("0") || id.equals("no connect") || id.equals("error"))
                new TaskWorker().execute(pref.getString("KEY_NAME", ""));
            // It is enabled again only in the delayed block at the end of losowanie, so two rounds
            // cannot overlap their scheduled flashes.
            v.setEnabled(false);//do konca rundy
            losowanie();
        }
    }

    //runda: liczbaLosowan razy zapala sie losowy przycisk, potem ekran wynikow z liczbami zapalen
    private void losowanie() {
        // It stays false until the delayed block has run, so a round cut short never counts as
        // complete.
        incrementacja = false;
        final Intent intent = new Intent(this, ActivityResult.class);
        int[] zliczenia = new int[przyciski.length];
        // The counts are known at once, and only the lighting is scheduled: flash i lights at i
        // seconds and goes off 600 ms later. With 3 flashes: on at 0, 1000 and 2000 ms, off at
        // 600, 1600 and 2600 ms.
        for (int i = 0; i < liczbaLosowan; i++) {
            // Math.random() is below 1, so k is 0..3. The same button can be picked more than once
            // and another not at all.
            int k = (int) (Math.random() * przyciski.length);
            zliczenia[k]++;
            final View przycisk = findViewById(przyciski[k]);
            przycisk.postDelayed(() -> przycisk.setBackgroundResource(R.drawable.przycisk_on), i * 1000L);
            przycisk.postDelayed(() -> przycisk.setBackgroundResource(R.drawable.przycisk3), i * 1000L + 600);
        }
        for (int k = 0; k < przyciski.length; k++)
            intent.putExtra("L" + (k + 1), zliczenia[k]);
        // The score and level from the start of the round go along for the result screen to show.
        intent.putExtra("KEY_ACT_SCORE", score);
        intent.putExtra("KEY_ACT_LEVEL", level);
        // The delay of liczbaLosowan seconds passes the last switch-off at (n-1)*1000+600 ms, so
        // the result screen opens only after every flash.
        textWynik.postDelayed(() -> {
            incrementacja = true;
            findViewById(R.id.button_start).setEnabled(true);
            startActivity(intent);
        }, liczbaLosowan * 1000L);
    }

    //zapytanie do serwera wynikow, z parami nazwa, wartosc wysylanymi przez POST; "error" gdy sie nie uda
    static String polaczenie(String chainUrl, String... dane) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(chainUrl).openConnection();
            if (dane.length > 0) {
                String dataToPost = "";
                for (int i = 0; i < dane.length; i += 2)
                    dataToPost += (i > 0 ? "&" : "") + dane[i] + "=" + URLEncoder.encode(dane[i + 1], "UTF-8");
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8");
                writer.write(dataToPost);
                writer.close();
            }
            // Lines are joined with "\n" and trimmed, so the last newline is dropped.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
            String data = "", linia;
            while ((linia = bufferedReader.readLine()) != null)
                data += linia + "\n";
            bufferedReader.close();
            return data.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    //rejestracja gracza: id nadane przez serwer zapisane pod "KEY_ID"
    class TaskWorker extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the stored name, or "" when none is set.
            return polaczenie(getResources().getString(R.string.adres) + "insert_data.php", "name", params[0]);
        }

        @Override
        protected void onPostExecute(String data) {
            // Whatever came back is stored, "error" included, so the next start tries to register
            // again.
            getSharedPreferences("DATA", MODE_PRIVATE).edit().putString("KEY_ID", data).commit();
            textViewID.setText("Player " + data);
        }
    }
}
