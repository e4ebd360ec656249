/*
 * Drives MainActivity under Robolectric to check the consent flow, the menu, the plate list, the
 * ads and the share action. Each test starts the activity with start or startReturning.
 * startReturning first stores a prior acceptance. start sets the SIM country and moves the main
 * looper 500 ms on, so the delayed consent check runs. Loading the list involves real sleeps, so
 * waitFor alternates real sleeps with looper idles until a view or field appears. The tests read
 * the activity's screen, plateDb, adView, interstitialPending and adInterstitial fields directly,
 * and compare the list with the copied database and the image assets.
 */
package doug.nasc.placas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import setget.luzpainel.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context, used for the same preferences file and database path that the
     * activity works with during the test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences gdpr() {
        // The consent answer lives in this file under the key OKTERMO, and tests read it to see
        // what a dialog button wrote.
        return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity with the given SIM country (null: none) and runs past the consent delay. */
    private MainActivity start(String simCountry) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The country is set only after setup, yet it still decides the outcome, so the activity
        // reads it when the delayed check runs during the idle below.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private MainActivity startReturning() {
        // commit writes synchronously, so the flag is stored before the activity's delayed check
        // reads it.
        gdpr().edit().putBoolean("OKTERMO", true).commit();
        return start(null);
    }

    /** Lets the AsyncTasks' real sleeps pass, running the main looper, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds, before the final assert fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs whatever the background work posted to the main thread; without it the
            // condition would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean menuShown(MainActivity activity) {
        // The menu counts as shown when its start button can be found in the current layout.
        return activity.findViewById(R.id.btStart) != null;
    }

    private static AlertDialog consentDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Asserting isShowing makes sure the dialog found is open, not merely created.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tap(View view) {
        view.performClick();
        // Idling lets work posted by the click handler, such as layout swaps, finish before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean listShown(MainActivity activity) {
        return activity.findViewById(R.id.lv) != null;
    }

    private static void assertBannerInSlot(MainActivity activity) {
        LinearLayout slot = activity.findViewById(R.id.adMob);
        // Exactly one child, which catches a banner being added again when the list is reopened.
        assertEquals(1, slot.getChildCount());
        assertSame(activity.adView, slot.getChildAt(0));
    }

    private MainActivity openList() throws InterruptedException {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.btStart));
        waitFor(() -> listShown(activity));
        return activity;
    }

    @Test
    public void firstRunShowsConsentAndYesStoresAcceptance() throws Exception {
        MainActivity activity = start(null);
        AlertDialog dialog = consentDialog();
        assertFalse(menuShown(activity));
        assertEquals(context.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        TextView text = (TextView) shadowOf(dialog).getView();
        // The dialog text must match the raw consent resource exactly, and the span check below
        // requires at least one URL span in it.
        try (InputStream in = context.getResources().openRawResource(R.raw.consent)) {
            assertEquals(new String(in.readAllBytes()), text.getText().toString());
        }
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
        assertEquals("NO, Leave.", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Yes must store the acceptance and bring up the menu without finishing.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(gdpr().getBoolean("OKTERMO", false));
        assertTrue(menuShown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunNoStoresRefusalAndCloses() {
        MainActivity activity = start(null);
        tap(consentDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // A default of true makes this fail unless false was actually written.
        assertFalse(gdpr().getBoolean("OKTERMO", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brazilianSimSkipsConsentAndHidesRevoke() {
        MainActivity activity = start("BR");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(menuShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.revokeButton).getVisibility());
        // contains shows that no answer at all was stored for a Brazilian SIM.
        assertFalse(gdpr().contains("OKTERMO"));
    }

    @Test
    public void countryRuleUpperCasesAndKnowsBraButNotOthers() {
        // The lower-case three-letter code bra is also treated as Brazil, while pt still gets the
        // dialog.
        assertTrue(menuShown(start("bra")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertFalse(menuShown(start("pt")));
        consentDialog();
    }

    @Test
    public void returningUserSeesMenuWithoutConsent() {
        MainActivity activity = startReturning();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(menuShown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.revokeButton).getVisibility());
    }

    @Test
    public void revokeStoresRefusalAndCloses() {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.revokeButton));
        AlertDialog dialog = consentDialog();
        // The revoke dialog labels its negative button REVOKE rather than NO, Leave.
        assertEquals("REVOKE", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(gdpr().getBoolean("OKTERMO", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void revokeDialogYesKeepsAcceptanceAndMenu() {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.revokeButton));
        tap(consentDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(gdpr().getBoolean("OKTERMO", false));
        assertTrue(menuShown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startShowsLoadingThenEveryPlateWithBannerAndIgnoresBack() throws Exception {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.btStart));
        // Screen 3 is loading; back is ignored there, leaving the screen unchanged and the
        // activity open.
        assertEquals(3, activity.screen);
        activity.onBackPressed();
        assertEquals(3, activity.screen);
        assertFalse(activity.isFinishing());
        // A set plateDb does not yet mean the list is visible; a further back press is made during
        // loading before waiting for the list.
        waitFor(() -> activity.plateDb != null);
        assertFalse(listShown(activity));
        activity.onBackPressed();
        waitFor(() -> listShown(activity));
        assertEquals(2, activity.screen);

        // The activity works on a copy of the plate database named db.db in the app's database
        // directory.
        File copy = context.getDatabasePath("db.db");
        assertTrue(copy.exists());
        assertBannerInSlot(activity);

        ListView list = activity.findViewById(R.id.lv);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT nome FROM descricao_placas ORDER BY _id", null)) {
            assertEquals(rows.getCount(), list.getAdapter().getCount());
            for (int i = 0; rows.moveToNext(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(Html.fromHtml(rows.getString(0), Html.FROM_HTML_MODE_LEGACY).toString(),
                        ((TextView) row.findViewById(R.id.name)).getText().toString());
                Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap();
                try (InputStream in = context.getAssets().open("a" + i + ".jpg")) {
                    Bitmap asset = BitmapFactory.decodeStream(in);
                    // The image is shown at twice the asset's pixel size, so a 100 x 80 asset must
                    // appear as 200 x 160.
                    assertEquals(asset.getWidth() * 2, shown.getWidth());
                    assertEquals(asset.getHeight() * 2, shown.getHeight());
                }
            }
        }
    }

    @Test
    public void existingDatabaseCopyIsKeptAndReadInIdOrder() {
        // Pre-creates db.db with ids inserted as 2 then 1, so the helper must keep this file and
        // return the rows sorted by _id.
        File copy = context.getDatabasePath("db.db");
        copy.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(copy, null)) {
            db.execSQL("CREATE TABLE descricao_placas(_id INTEGER, nome TEXT)");
            db.execSQL("INSERT INTO descricao_placas VALUES (?, ?), (?, ?)", new Object[] {2, "second", 1, "first"});
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        // Opening and closing first lets the helper's open step run against the existing file
        // before loadPlates reads it.
        helper.openPlacaDatabase().close();
        PlateItem[] plates = helper.loadPlates();
        assertEquals(2, plates.length);
        assertEquals("first", plates[0].name);
        assertEquals("second", plates[1].name);
    }

    @Test
    public void backFromListShowsInterstitialOnceThenMenu() throws Exception {
        MainActivity activity = openList();
        // Back from the list first passes through screen 3, and the menu is reached only after the
        // interstitial has been shown and closed.
        activity.onBackPressed();
        assertEquals(3, activity.screen);
        waitFor(() -> menuShown(activity));
        // The interstitial is used up, with nothing pending and nothing loaded, so the next back
        // press has no ad to show.
        assertFalse(activity.interstitialPending);
        assertFalse(activity.adInterstitial.isLoaded());

        tap(activity.findViewById(R.id.btStart));
        waitFor(() -> listShown(activity));
        // Reopening the list must not stack a second banner.
        assertBannerInSlot(activity);

        activity.onBackPressed();
        waitFor(() -> menuShown(activity));
        // Without an interstitial, back from the list ends on screen 1, the menu.
        assertEquals(1, activity.screen);
    }

    @Test
    public void closeButtonAndBackOnMenuCloseTheApp() {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.btFechar));
        assertTrue(activity.isFinishing());

        MainActivity other = startReturning();
        // Back on the menu finishes the activity, just as the close button does.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareOpensChooserForPlainText() {
        MainActivity activity = startReturning();
        tap(activity.findViewById(R.id.btShare));
        // The share button starts a chooser around an ACTION_SEND intent whose extras hold the
        // subject and a store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Luzes do Painel", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.example.app"));
    }
}
