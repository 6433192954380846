/*
 * Robolectric tests drive the board, result, list and settings screens against the in-memory score
 * server, which starts once for the class on port 8089. Before each test the static game state is
 * set to the middle of a game: level 2, score 20, four flashes, a finished round and no loss. The
 * tests read outcomes from TextViews, SharedPreferences "DATA", started intents and the server's
 * replies. The server's player list lives for the whole class, so tests compare ids with counts
 * they read themselves and never with fixed numbers.
 */
package com.lordetor.braintraining;

import static com.lordetor.braintraining.ActivityBoard.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stubs.SerwerWynikow;

//zadania gry; serwer wynikow to zastepstwo ze stubs/ na porcie z "adres"
@RunWith(RobolectricTestRunner.class)
public class GraTest {

    /**
     * Tests reach the server directly through polaczenie with this base. It has to point at the
     * port that startSerwera opens.
     */
    static final String ADRES = "http://127.0.0.1:8089/";

    @BeforeClass
    public static void startSerwera() throws Exception {
        // The server is started once, since a second bind on the same port would fail.
        SerwerWynikow.start(8089);
    }

    @Before
    public void setUp() {
        // Each AsyncTask's background part runs at once on the calling thread. Tests still idle
        // the main looper to let results be delivered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        level = 2;
        score = 20;
        liczbaLosowan = 4;
        incrementacja = true;
        end = false;
    }

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    static String tekst(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    //ekran wynikow po rundzie z zapaleniami 1, 0, 2, 1: wpisane odpowiedzi i "sprawdz"
    static ActivityResult sprawdz(String... odpowiedzi) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResult.class)
                .putExtra("L1", 1).putExtra("L3", 2).putExtra("L4", 1).putExtra("KEY_ACT_SCORE", 20).putExtra("KEY_ACT_LEVEL", 2);
        ActivityResult wynik = Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
        int[] pola = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        for (int i = 0; i < pola.length; i++)
            ((TextView) wynik.findViewById(pola[i])).setText(odpowiedzi[i]);
        wynik.findViewById(R.id.button_check).performClick();
        return wynik;
    }

    @Test
    public void rundaOtwieraWynikiIRejestrujeGracza() {
        pref().edit().putString("KEY_NAME", "Ala Kot").commit();
        ActivityBoard board = Robolectric.buildActivity(ActivityBoard.class).setup().get();
        View start = board.findViewById(R.id.button_start);
        start.performClick();
        assertFalse(start.isEnabled());
        // Five seconds covers four flashes and the 4 s delay before the result screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(start.isEnabled());
        Intent intent = shadowOf(board).getNextStartedActivity();
        // Every flash adds 1 to one count, so the four counts add up to liczbaLosowan, which is 4.
        assertEquals(4, intent.getIntExtra("L1", 0) + intent.getIntExtra("L2", 0) + intent.getIntExtra("L3", 0) + intent.getIntExtra("L4", 0));
        assertTrue(incrementacja);

        String wyniki = polaczenie(ADRES + "get_data.php");
        // insert_data.php returns the list size, so the id just stored equals the number of rows.
        assertEquals("Player " + wyniki.split("\n").length, tekst(board, R.id.textIdPalyer));
        // A new row starts with score 0, level 0 and an empty date.
        assertTrue(wyniki.contains("Ala Kot 0 0"));
    }

    @Test
    public void poPrzegranejNowaGra() {
        // end is set before the screen is built, so onResume resets the state.
        end = true;
        ActivityBoard board = Robolectric.buildActivity(ActivityBoard.class).setup().get();
        assertEquals("Level 1   Score 0", tekst(board, R.id.textWynik));
        assertEquals(3, liczbaLosowan);
    }

    @Test
    public void wygranaPodnosiPoziomTylkoPoCalejRundzie() {
        // The answers match the counts 1, 0, 2, 1. The win takes level 2 to 3, flashes 4 to 5 and
        // score 20 to 50.
        ActivityResult wynik = sprawdz("1", "0", "2", "1");
        assertEquals(wynik.getString(R.string.string_zwyciestwo), tekst(wynik, R.id.TextViewVeryfication));
        assertEquals(3, level);
        assertEquals(5, liczbaLosowan);
        assertEquals(50, score);
        // With incrementacja false the same win leaves the level at 3.
        incrementacja = false;
        sprawdz("1", "0", "2", "1");
        assertEquals(3, level);
    }

    @Test
    public void przegranaBezIdZapisujeRekordIKonczy() {
        pref().edit().putString("KEY_ID", "error").commit();
        // The second answer is 1 where the count is 0, so the round is lost. The "error" id leaves
        // the score stored only locally.
        ActivityResult wynik = sprawdz("1", "1", "2", "1");
        assertEquals("2", tekst(wynik, R.id.Button_wynik_3));
        assertTrue(end);
        assertEquals(20, pref().getInt("KEY_SCORE", 0));
        // Pressing check again after the loss closes the screen and opens no list.
        wynik.findViewById(R.id.button_check).performClick();
        assertNull(shadowOf(wynik).getNextStartedActivity());
        assertTrue(wynik.isFinishing());
    }

    @Test
    public void przegranaWysylaWynikIOtwieraListe() {
        // A real id from the server lets the loss send its result there.
        pref().edit().putString("KEY_ID", polaczenie(ADRES + "insert_data.php", "name", "Ola")).commit();
        level = 7;
        score = 900;
        ActivityResult wynik = sprawdz("9", "9", "9", "9");
        assertTrue(polaczenie(ADRES + "get_data.php").contains("Ola 900 7 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        wynik.findViewById(R.id.button_check).performClick();
        Intent intent = shadowOf(wynik).getNextStartedActivity();
        assertEquals(ActivityListResults.class.getName(), intent.getComponent().getClassName());
        // The list gets 2, the level from sprawdz's intent, not the static level 7.
        assertEquals(2, intent.getIntExtra("KEY_ACT_LEVEL", 0));
    }

    @Test
    public void listaPokazujeWynikiZSerwera() {
        String id = polaczenie(ADRES + "insert_data.php", "name", "Ewa");
        // A score of 5000 puts Ewa at the top of the descending order.
        polaczenie(ADRES + "update_data.php", "id", id, "score", "5000", "level", "9", "date", "2026-01-02");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityListResults.class).putExtra("KEY_ACT_SCORE", 40).putExtra("KEY_ACT_LEVEL", 3);
        ActivityListResults lista = Robolectric.buildActivity(ActivityListResults.class, intent).setup().get();
        // Idling delivers onPostExecute, which fills the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Score 40   Level 3", tekst(lista, R.id.textWynik));
        ListView listView = lista.findViewById(R.id.listWyniki);
        assertEquals("Ewa 5000 9 2026-01-02", listView.getAdapter().getItem(0));
        // Ewa was inserted last and ids are list positions plus 1, so her id equals the row count.
        assertEquals(Integer.parseInt(id), listView.getAdapter().getCount());
    }

    @Test
    public void pustePoleNicNieSprawdza() {
        // An empty field only shows a toast, and no count is revealed.
        ActivityResult wynik = sprawdz("1", "", "2", "1");
        assertEquals(wynik.getString(R.string.string_brak_danych), ShadowToast.getTextOfLatestToast());
        assertEquals("", tekst(wynik, R.id.Button_wynik_1));
    }

    @Test
    public void cofniecieKosztujePoziomRazy5() {
        // Each back press costs level times 5: at level 2, 20 becomes 10 and then 0.
        sprawdz("", "", "", "").onBackPressed();
        assertEquals(10, score);
        sprawdz("", "", "", "").onBackPressed();
        assertEquals(0, score);
    }

    @Test
    public void ustawieniaIInformacje() {
        pref().edit().putString("KEY_NAME", "Ala").commit();
        ActivityBoard board = Robolectric.buildActivity(ActivityBoard.class).setup().get();
        board.findViewById(R.id.button_settings).performClick();
        // The dialog shows the stored name, and its button saves the edited name under KEY_NAME.
        ActivitySettings ustawienia = (ActivitySettings) ShadowDialog.getLatestDialog();
        TextView nick = ustawienia.findViewById(R.id.textNickname);
        assertEquals("Ala", nick.getText().toString());
        nick.setText("Ola");
        ustawienia.findViewById(R.id.button_koniec_ustawienia).performClick();
        assertEquals("Ola", pref().getString("KEY_NAME", ""));

        board.findViewById(R.id.button_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogInformacje);
    }
}
