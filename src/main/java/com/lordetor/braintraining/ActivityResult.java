/*
 * Results screen shown after a round. onCreate reads four expected values and the play-start score
 * and level from the launching intent, and reads the player id and stored record from the "DATA"
 * preferences. The check button works in two phases. On the first press it grades the four typed
 * answers, then updates ActivityBoard's static score, level and end fields, and on a loss may save
 * and upload the score. On the second press it opens the results list or simply finishes. The back
 * key instead deducts points from ActivityBoard.score.
 */
package com.lordetor.braintraining;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityResult extends AppCompatActivity implements View.OnClickListener {

    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button przyciskCheck;
    EditText editText1;
    EditText editText2;
    EditText editText3;
    EditText editText4;
    TextView tekst_status;
    TextView textViewID;
    /**
     * Phase flag for the check button: false means the next click grades, true means the next
     * click leaves.
     */
    boolean wyjscie=false;
    int level1=0,level2=0,level3=0,level4=0;
    int answer1=0,answer2=0,answer3=0,answer4=0;
    /**
     * Read once in onCreate, so writing a new record in onClick does not change this value during
     * the same screen.
     */
    int record;//ostatni rekord gracza pobraany z pamieci, do niego porownuje wynik
    String id="0";
    //current data when user start playing
    int actScore=0;//current data when user start playing
    int actLevel=0;//current data when user start playing

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Missing extras default to 0, so an answer of 0 would match a value the caller never
        // sent.
        level1 = getIntent().getIntExtra("L1", 0);
        level2 = getIntent().getIntExtra("L2", 0);
        level3 = getIntent().getIntExtra("L3", 0);
        level4 = getIntent().getIntExtra("L4", 0);
        actScore = getIntent().getIntExtra("KEY_ACT_SCORE", 0);
        actLevel = getIntent().getIntExtra("KEY_ACT_LEVEL", 0);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);

        button1=findViewById(R.id.Button_wynik_1);
        button2=findViewById(R.id.Button_wynik_2);
        button3=findViewById(R.id.Button_wynik_3);
        button4=findViewById(R.id.Button_wynik_4);

        przyciskCheck = findViewById(R.id.button_check);
        przyciskCheck.setOnClickListener(this);

        tekst_status=findViewById(R.id.TextViewVeryfication);

        setAnimationButton();

        // A missing id defaults to "0", which onClick treats like "no connect" and "error" as
        // having no server account.
        SharedPreferences pref = getSharedPreferences("DATA", MODE_PRIVATE);
        id = pref.getString("KEY_ID", "0");
        record = pref.getInt("KEY_SCORE", 0);
        textViewID=findViewById(R.id.textIdPalyer);
        textViewID.setText("Player " + id);

    }

    @Override
    public void onClick(View v) {

        // First press grades and switches to exit mode; any later press takes the else branch and
        // leaves.
        if (wyjscie == false) {

            // Any empty or non-numeric field throws NumberFormatException and ends up here. The
            // toast is shown and the answers reset, and since wyjscie stays false the player can
            // correct the input and press again.
            try {
                answer1 = Integer.parseInt(editText1.getText().toString());
                answer2 = Integer.parseInt(editText2.getText().toString());
                answer3 = Integer.parseInt(editText3.getText().toString());
                answer4 = Integer.parseInt(editText4.getText().toString());
            } catch (Exception e) {
                Toast.makeText(this, R.string.string_brak_danych, Toast.LENGTH_SHORT).show();
                //wyzerowanie danych wejsciowych
                answer1 = 0;
                answer2 = 0;
                answer3 = 0;
                answer4 = 0;

                return;
            }

            //wypisanie prawidlowych wynikow jako reagowanie na klikniecie
            button1.setText("" + level1);
            button2.setText("" + level2);
            button3.setText("" + level3);
            button4.setText("" + level4);

            // Each field whose answer differs from its expected value gets the przycisk_on
            // background; matching fields keep theirs.
            if (answer1 != level1) {
                editText1.setBackgroundResource(R.drawable.przycisk_on);
            }
            if (answer2 != level2) {
                editText2.setBackgroundResource(R.drawable.przycisk_on);
            }
            if (answer3 != level3) {
                editText3.setBackgroundResource(R.drawable.przycisk_on);
            }
            if (answer4 != level4) {
                editText4.setBackgroundResource(R.drawable.przycisk_on);
            }


            // A win needs all four answers to match. In that case none of the mismatch backgrounds
            // above were applied, and every field gets przycisk3.
            if (answer1 == level1 && answer2 == level2 && answer3 == level3 && answer4 == level4) {
                tekst_status.setText(R.string.string_zwyciestwo);
                editText1.setBackgroundResource(R.drawable.przycisk3);
                editText2.setBackgroundResource(R.drawable.przycisk3);
                editText3.setBackgroundResource(R.drawable.przycisk3);
                editText4.setBackgroundResource(R.drawable.przycisk3);
                //zwiekszenia zmiennych dla gratulavji

                if (ActivityBoard.incrementacja) {
                    ActivityBoard.liczbaLosowan++;
                    ActivityBoard.level++;
                    ActivityBoard.score = ActivityBoard.score + ActivityBoard.level * 10;
                }

            } else {

                // Uses >=, so a score equal to the record is written again. commit writes
                // synchronously before the upload is considered.
                if (ActivityBoard.score >= record) {
                    //zapisanie rekordu w pamieci
                    SharedPreferences spref = getSharedPreferences("DATA", MODE_PRIVATE);
                    SharedPreferences.Editor editor = spref.edit();
                    editor.putInt("KEY_SCORE", ActivityBoard.score);
                    editor.commit();
                }
                // These three ids mean no usable server account, so nothing is sent.
                if (id.equals("0") || id.equals("no connect") || id.equals("error")) {

                } else {
                    Log.d("START", "TASKWORK...");

                    // Formats today's date as year-month-day, e.g. four-digit year, two-digit
                    // month and day joined by hyphens.
                    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");//(tak bedzie odczytywana przez mysql)
                    Calendar calendar = Calendar.getInstance();
                    String date=dateFormat.format(calendar.getTime());
                    Log.d("+Data>>>", ""+date);

                    // Upload only happens when the score reaches the record loaded at onCreate.
                    // Parameters must stay in the order id, score, level, date that doInBackground
                    // reads.
                    if(ActivityBoard.score >= record)
                        new TaskWorkerUpdateData().execute(id, ""+ActivityBoard.score, ""+ActivityBoard.level, ""+date);
                }

                    // Set on every loss, with or without an account; the exit branch uses it to
                    // decide whether to open the list.
                    ActivityBoard.end = true;
            }

            // Relabels the button and arms the exit phase for the next click.
            przyciskCheck.setText(getResources().getString(R.string.button_wyjscie));
            wyjscie = true;

        } else {
            przyciskCheck.setText(getResources().getString(R.string.button_sprawdz));

            //uruchomienie aktywnosci listy resultatow
            if(ActivityBoard.end && !id.equals("0") && !id.equals("no connect") && !id.equals("error"))
            {
                Intent intent = new Intent(ActivityResult.this, ActivityListResults.class);
                intent.putExtra("KEY_ACT_SCORE", actScore);
                intent.putExtra("KEY_ACT_LEVEL", actLevel);
                startActivity(intent);
            }

            // The screen always closes on the second press, whether or not the list was started.
            finish();
        }
    }

    //ANIMACJA przyciasku checkbutton na aktywnosci wynikow
    private void setAnimationButton(){

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.animacja_button);
        // Same view as przyciskCheck; the animation starts once when the screen is created.
        Button sprawdzButton= findViewById(R.id.button_check);
        sprawdzButton.startAnimation(animation);
    }


    //obsługa przycisku cofania PRZYCISK_COFNIECIA
    //gracz odcina sie fizycznym przyciskiem - wtedy ODEJMUJE MU SIE PUNKTY
    @Override
    public void onBackPressed() {
        // Penalty is five points per level and the score is clamped at zero, e.g. score 30 at
        // level 4 becomes 10, and score 15 at level 4 becomes 0.
        ActivityBoard.score=ActivityBoard.score-(ActivityBoard.level*5);
        if(ActivityBoard.score < 0)
            ActivityBoard.score = 0;

        super.onBackPressed();



    }


    /**
     * Posts id, score, level and date to update_data.php under the base address string resource.
     * It returns the trimmed response body, or "error" if anything in the request fails.
     */
    class TaskWorkerUpdateData extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String score = params[1];
            String level = params[2];
            String date = params[3];

            String chainUrl = getResources().getString(R.string.adres) + "update_data.php";


            String data = "";
            try {
                URL url = new URL(chainUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                //co ma zrobic jak sie otworzy, w tym wyapdku jest 'POST'
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Keys and values are each URL-encoded and joined with & and =, giving a
                // form-encoded body such as id=…&score=….
                String dataToPost = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8") + "&" +
                        URLEncoder.encode("score", "UTF-8") + "=" + URLEncoder.encode(score, "UTF-8") + "&" +
                        URLEncoder.encode("level", "UTF-8") + "=" + URLEncoder.encode(level, "UTF-8") + "&" +
                        URLEncoder.encode("date", "UTF-8") + "=" + URLEncoder.encode(date, "UTF-8");

                Log.i("UPDATE", dataToPost);
                bufferedWriter.write(dataToPost);
                bufferedWriter.flush();
                // The body is written and closed before getInputStream, which is what sends the
                // request and waits for the server's reply.
                bufferedWriter.close();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream(); //czyli to co wylapie skrypt przeplywa  zdo serva do androida
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String linia = "";
                // readLine drops line breaks, so a multi-line response is joined into one string
                // with no separators.
                while ((linia = bufferedReader.readLine()) != null) {
                    stringBuilder.append(linia);
                }
                bufferedReader.close();
                inputStream.close();
                data = stringBuilder.toString().trim();

                return data;

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from a bad URL to a network failure or a non-success HTTP status
                // surfacing in getInputStream, leads to the "error" result.
                data = "error";
            }
            return data;
        }


        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);


           data = data.trim();


        }
    }
}
