/*
 * Runs the app's screens: menu (screen 1), plate list (2) and loading (3). onCreate hands control
 * to ConsentManager, which later calls showMenu. Start runs TransitionTask, which shows the
 * loading screen and, after a delay, starts LoadDataTask; that task makes sure the database file
 * exists and then fills the list. Back from the list runs TransitionTask again, which may show the
 * interstitial; closing the ad returns to the menu. The banner and interstitial are created once
 * in showMenu and reused, with the banner moved into each new list layout.
 */
package doug.nasc.placas;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

import setget.luzpainel.R;

public class MainActivity extends Activity
{
    /**
     * Replaced by every LoadDataTask constructor, so the helper's bitmap cache starts empty each
     * time the list opens.
     */
    DatabaseHelper plateDb;

    ListView listView;
    ArrayList<PlateItem> items;
    ItemAdapter adapter;

    AdView adView;
    InterstitialAd adInterstitial = null;
    /**
     * Cleared after the first display, which limits the interstitial to one showing per activity
     * instance.
     */
    boolean interstitialPending = true;
    LinearLayout adContainer;

    boolean loading;
    ConsentManager consent;
    /**
     * 1 = menu, 2 = list, 3 = loading; read by onBackPressed and captured by TransitionTask.
     */
    public int screen = 1;

    public MainActivity() {
        new Handler();
    }

    /**
     * The LoadDataTask constructor, which creates plateDb, runs here on the calling thread before
     * the background work starts.
     */
    public void showList() {
        new LoadDataTask().execute("");
    }

    public void showLoading() {
        screen = 3;
        setContentView(R.layout.loading);
    }

    /**
     * Called after consent, after each interstitial closes and from TransitionTask. The null
     * checks mean the ad objects are built only on the first call, while the layout and button
     * listeners are set again every time.
     */
    public void showMenu() {
        if (adView == null) //inicializa o anuncio em banner
        {
            MobileAds.getRequestConfiguration().toBuilder().build();
            adView = new AdView(this);
            // The banner is created once per activity. Its size, unit and first request are set
            // only inside this callback, so they wait until MobileAds.initialize calls back.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                    AdRequest request = new AdRequest.Builder().build();
                    adView.loadAd(request);
                }
            });
        }
        if (adInterstitial == null) //inicializa o anuncio intersticial
        {
            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            // The onAdClosed() callback brings the menu back, which is how the flow continues after the
            // interstitial started by TransitionTask.
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    showMenu();
                }
            });
            final AdRequest adRequest = new AdRequest.Builder().build();
            adInterstitial.loadAd(adRequest);
        }
        screen = 1;
        setContentView(R.layout.menu);
        Button btRevoke = findViewById (R.id.revokeButton);
        btRevoke.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passing false keeps the menu as it is after YES, while REVOKE stores false and
                // closes the activity.
                consent.showConsentDialog("REVOKE", "YES, Continue.", false);
                return;
            }
        });
        // Hidden when ConsentManager skipped the dialog for a Brazilian country.
        if (consent.brazil) btRevoke.setVisibility(View.GONE);

        findViewById (R.id.btStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                new TransitionTask().execute("");
            }
        });
        findViewById (R.id.btFechar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Closes the app by calling onDestroy directly, which calls finish.
                onDestroy();
            }
        });

        findViewById (R.id.btShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = "Experimente a Luzes do Painel App. \nhttps://play.google.com/store/apps/details?id=com.example.app";
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Luzes do Painel");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "https://play.google.com/store/apps/details?id=com.example.app"));
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored on the loading screen (3), so a running TransitionTask or LoadDataTask
        // always completes.
        if (screen == 1) onDestroy();
        else if (screen == 2)
        {
            // The shared list is emptied and the adapter notified before both references are
            // dropped, so the ListView no longer shows the old rows.
            items.clear();
            adapter.notifyDataSetChanged();
            adapter = null;
            items = null;
            new TransitionTask().execute("");
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent = new ConsentManager(this);
        // checkConsent only schedules its work, so no content view is set until the menu or the
        // dialog appears.
        consent.checkConsent();
    }

    @Override
    protected void onDestroy()
    {
        // finish is called here because the buttons and back key reach this method directly rather
        // than through the normal lifecycle.
        System.gc();
        super.onDestroy();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class LoadDataTask extends AsyncTask<String, Void, String> {
        public LoadDataTask() {
            plateDb = new DatabaseHelper(MainActivity.this);
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... message) {
            try {
                // Together with TransitionTask's 1200 ms wait, the loading screen stays up at
                // least about two seconds.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
            // Opening and closing the database here makes the asset copy, if one is needed, happen
            // off the UI thread before loadPlates queries it.
            plateDb.openPlacaDatabase().close();
            return null;
        }

        protected void onPostExecute(String result) {
            screen = 2;
            setContentView(R.layout.activity_main);

            adContainer = findViewById(R.id.adMob);
            // The banner may still sit in the previous list layout's container, and addView throws
            // if a view already has a parent. The banner is detached and asked for a fresh ad on
            // each later visit; on the first visit it keeps the request made in showMenu.
            if (adView.getParent() != null) {
                ((LinearLayout) adView.getParent()).removeView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd (adRequest);
            }

            adContainer.addView(adView);

            listView = findViewById(R.id.lv);
            items = new ArrayList<PlateItem>();
            adapter = new ItemAdapter(MainActivity.this, getApplicationContext(), items);

            listView.setAdapter(adapter);

            // Runs on the UI thread, including decoding and scaling any images not yet cached.
            PlateItem[] list = plateDb.loadPlates();
            if (list != null) {
                for (PlateItem item : list) {
                    //CARREGA O ITEM NA LISTA...
                    items.add(item);
                    adapter.notifyDataSetChanged();
                }
            }
            loading = false;
        }
    }

    class TransitionTask extends AsyncTask<String, Void, String>
    {
        /**
         * Captured in the constructor because execute then runs onPreExecute, which sets screen to
         * 3 before doInBackground reads this value.
         */
        public int fromScreen = 1;

        public TransitionTask() {
            fromScreen = screen;
        }

        protected void onPreExecute() {
            showLoading();
        }

        protected String doInBackground(String... message) {
            try
            {
                // 1200 ms when leaving the menu and 2000 ms when leaving the list.
                if (fromScreen == 1) Thread.sleep(1200);
                else Thread.sleep(2000);
            }
            catch(InterruptedException e) {}
            return null;
        }

        protected void onPostExecute(String result) {
            if (fromScreen == 1) showList();
            else
            {
                // Leaving the list shows the interstitial at most once per activity, and only when
                // adInterstitial.isLoaded() is true; otherwise it goes straight to the menu.
                if (interstitialPending &&
                    adInterstitial.isLoaded()) {
                    interstitialPending = false;
                    adInterstitial.show();
                }
                else
                    showMenu();
            }
        }
    }
}
