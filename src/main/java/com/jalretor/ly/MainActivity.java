/*
 * Shows a list of radio stations kept in a local database and plays the chosen one through
 * RadioManager. onCreate opens the database and starts LoadSubscriptions. That task seeds a fixed
 * set of stations and fetches a JSON station list from the configured URL, inserting entries not
 * yet stored. It then fills PlayerConstants.SONGS_LIST and the list adapter on the UI thread.
 * Tapping a row records the station as playing, updates the mini player and starts the stream, and
 * the play button toggles that same stream. Status strings from the EventBus switch the button
 * icon, and every third tap may show an interstitial.
 */
package com.jalretor.ly;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalretor.ly.player.PlaybackStatus;
import com.jalretor.ly.player.RadioManager;
import com.jalretor.ly.util.CheckInternetConnectivity;
import com.jalretor.ly.util.JSONParser;
import com.jalretor.ly.util.MediaItem;
import com.jalretor.ly.util.PlayerConstants;
import com.jalretor.ly.util.RadiosDb;
import com.jalretor.ly.util.ShoutcastListAdapter;
import com.jalretor.ly.util.UtilFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used only on LoadSubscriptions' background thread to fetch the
     * station JSON.
     */
    private JSONParser jsonParser;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.playTrigger)
    ImageButton trigger;
    @BindView(R.id.name)
    TextView textView;
    /**
     * This activity's Context, set in onCreate.
     */
    Context context;
    /**
     * Read from the R.string.url resource in onCreate, before LoadSubscriptions is executed, so
     * the background fetch always sees it set.
     */
    String URL;

    @BindView(R.id.linearLayoutPlayingSong)
    View subPlayer;
    ProgressDialog pd; // Progress Dialog
    CheckInternetConnectivity checkInternetConnectivty;
    RadioManager radioManager;
    /**
     * Set by onItemClick together with stationName; until a station is tapped it is null and the
     * play button is ignored.
     */
    String streamURL;
    RadiosDb database;

    CheckInternetConnectivity chk;
    /**
     * Counts online station taps for this activity instance; taps 3, 6, 9 and so on try to show
     * the interstitial.
     */
    int clicks = 0;

    SharedPreferences sharedpreferences;
    /**
     * Name of the preference file; sName is the key under which the last tapped station title is
     * stored.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String sName = "nameKey";
    String stationName;
    private AdView adView;
    private InterstitialAd interstitial;
    private ShareActionProvider mShareActionProvider = null;
    private FrameLayout adContainerView;
    /**
     * Receives the "stations" array of the first result object during a successful fetch; it is
     * written on the background thread.
     */
    JSONArray subscriptions = null;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_menu, menu);

        MenuItem item = menu.findItem(R.id.menu_share);
        // The provider must be fetched before doShare, which dereferences it.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        doShare();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text send intent whose text is the app's store link, derived from the package
     * name. It works only after onCreateOptionsMenu has set mShareActionProvider.
     */
    public void doShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.getApp)+ " http://play.google.com/store/apps/details?id=" + getPackageName());
        mShareActionProvider.setShareIntent(shareIntent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        URL = getResources().getString(R.string.url);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Binding fills the @BindView fields and wires the click handlers, so it must precede
        // setSupportActionBar(toolbar); called earlier, toolbar would still be null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        radioManager = RadioManager.with(this);
        context = this;
        // Created here but shown by LoadSubscriptions.onPreExecute; not cancellable, so it stays
        // up until onPostExecute hides it or onPause dismisses it.
        pd = new ProgressDialog(context, R.style.MyTheme);
        pd.setCancelable(false); // disable dismiss by tapping outside of the
        // dialog
        pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        database = new RadiosDb(context); //initialize db
        jsonParser = new JSONParser();
        // A failed copy or create is turned into an Error that ends startup, since every later
        // step reads from the database.
        try {
            database.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            // The database must be open before LoadSubscriptions starts, because its background
            // thread queries and inserts straight away.
            database.openDataBase();

        } catch (SQLException sqle) {
            throw sqle;

        }
        chk = new CheckInternetConnectivity(getApplicationContext());
        chk.checkConnectivity();

        // Started only after the database is open; its onPostExecute calls init, which is what
        // fills the list.
        new LoadSubscriptions().execute();

        // The interstitial is loaded once here; displayInterstitial shows it only if this load has
        // finished.
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID

        interstitial.setAdUnitId(getString(R.string.admob_interstitial));

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);

        MobileAds.initialize(
            this,
            new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
        // The banner view is built in code and added to its container before loadBanner, which
        // sets the size and issues the request.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_adunit));
        adContainerView.addView(adView);
        loadBanner();
    }
    private void loadBanner() {
        // The request registers one device id as a test device.
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }
    /**
     * Converts the display width to density-independent pixels for the adaptive banner width. For
     * example, 1080 px at density 3.0 gives 360 dp for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * A tap that arrives before the ad has loaded shows nothing and does not retry.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Runs on the UI thread after the fetch. The shared static list is built from
     * database.getRadio() only while it is empty. A later activity instance therefore reuses the
     * existing list and does not pick up stations inserted since.
     */
    private void init() {

        Log.d("data returned is", Arrays.toString(database.getRadio()));
        if (PlayerConstants.SONGS_LIST.size() <= 0) {
            PlayerConstants.SONGS_LIST = UtilFunctions
                    .listOfSongss(getApplicationContext(), database.getRadio());
        }
        setListItems();
    }

    /**
     * Each call creates a fresh adapter over the shared static list.
     */
    private void setListItems() {
        ShoutcastListAdapter adpSelectPlaylist = new ShoutcastListAdapter(this, PlayerConstants.SONGS_LIST);
        listView.setAdapter(adpSelectPlaylist);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent runs only while the activity is started.
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player binding and closes the database that onCreate opened, before the
        // superclass teardown.
        radioManager.unbind();
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        radioManager.bind();
    }

    /**
     * Receives playback status strings posted on the EventBus. LOADING changes nothing extra, and
     * ERROR shows a toast. Afterwards only PLAYING shows the pause icon; every other status,
     * including LOADING and ERROR, shows the play icon.
     */
    @Subscribe
    public void onEvent(String status) {
        switch (status) {
            case PlaybackStatus.LOADING:
                break;
            case PlaybackStatus.ERROR:
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
        }
        trigger.setImageResource(
                status.equals(PlaybackStatus.PLAYING) ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black
        );
    }

    @OnClick(R.id.playTrigger)
    public void onClicked() {
        // Guards the button until a station has been tapped.
        if (TextUtils.isEmpty(streamURL)) {
            return;
        }
        radioManager.playOrPause(streamURL, stationName);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // clear() only stages removal of every key and takes effect at the commit below, so an
        // offline tap leaves the stored preferences unchanged.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();


        // Connectivity is re-checked on every tap; when offline, only the settings dialog appears
        // and no state changes.
        checkInternetConnectivty = new CheckInternetConnectivity(MainActivity.this);
        checkInternetConnectivty.checkConnectivity();
        if (checkInternetConnectivty.isOnline) {
            MediaItem item = (MediaItem) parent.getItemAtPosition(position);
            // A null row item ends the tap before anything is recorded or played.
            if (item == null) {
                return;
            }
            Toast.makeText(MainActivity.this, "Starting..." + item.getTitle(),
                    Toast.LENGTH_LONG).show();

            // The playing entry is replaced by deleting first and then inserting the tapped title.
            database.deletePlaying();
            database.insertPlaying(item.getTitle());
            editor.putString(sName, item.getTitle());
            editor.commit();
            clicks++;
            // For example, clicks of 3 or 6 give remainder 0 and try the interstitial, while 4
            // does not.
            if (clicks % 3 == 0) {
                displayInterstitial();
            }

            textView.setText(item.getTitle());
            subPlayer.setVisibility(View.VISIBLE);
            // The stream address comes from the item's path, and onClicked later toggles this same
            // stream.
            streamURL = item.getPath();
            stationName = item.getTitle();
            radioManager.playOrPause(streamURL, stationName);
        } else {
            showDialog();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed here so it is not left showing while the activity is paused.
        if (pd != null) {
            pd.dismiss();
        }
        super.onPause();
    }


    /**
     * Fetches and stores stations off the UI thread and always returns null. onPreExecute shows
     * the dialog, doInBackground does the network and database work, and onPostExecute hides the
     * dialog and calls init.
     */
    class LoadSubscriptions extends  AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> account = new ArrayList<NameValuePair>();
            Log.d("URL", URL);
            JSONObject json;
            // Fetches from URL with an empty parameter list; the raw response is logged before
            // parsing.
            String response = jsonParser.getJSONFromUrl(URL, account);
            Log.d("Response is ", response);
            try {
                // If parsing fails, json becomes null. The later getBoolean call then throws, and
                // the catch-all handler logs it, so only the seeded stations are stored in that
                // run.
                json = new JSONObject(response);
            }
            catch (JSONException e) {
                json = null;
                Log.e("JSON Parser",
                        "Error parsing data " + e.toString());
            }

            // Each seeded station is inserted with id 0 only when getRadiosbyName returns 0 for
            // its name, so repeated runs do not duplicate it. The stream address goes in the fifth
            // argument, the websiteurl slot in the fetched-station insert below. "N/A" fills the
            // remaining fields.
            boolean found = database.getRadiosbyName("Arabic Lounge") != 0;
            if(found == false) {
                database.insertRadio(0, "Arabic Lounge", "N/A", "N/A", "http://184.107.202.178:8148", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Doualiya Music Radio") != 0;

            if(found == false) {
                database.insertRadio(0, "Doualiya Music Radio", "N/A", "N/A", "http://95.81.147.3/montecarlodoualiyafilmusical/all/montecarlodoualiyafilmusical-128k.mp3?1419443331906.mp3", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("GR8 - Alternative") != 0;
            if(found == false) {
                database.insertRadio(0, "GR8 - Alternative", "N/A", "N/A", "http://192.184.9.79:8156/", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("GR8 - Arab Maghreb") != 0;
            if(found == false) {
                database.insertRadio(0, "GR8 - Arab Maghreb", "N/A", "N/A", "http://192.184.9.158:8086", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("GR8 - Arabic 80s") != 0;
            if(found == false) {
                database.insertRadio(0, "GR8 - Arabic 80s", "N/A", "N/A", "http://184.107.202.178:8138", "N/A", "N/A", "N/A", "N/A");
            }


            found = database.getRadiosbyName("Libya FM") != 0;
            if(found == false) {
                database.insertRadio(0, "Libya FM", "N/A", "N/A", "http://209.239.114.182:20800/;stream.mp3", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Listen Arabic") != 0;
            if(found == false) {
                database.insertRadio(0, "Listen Arabic", "N/A", "N/A", "http://198.105.220.12:4166/Live?1419443742603.mp3", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Maher Al Meaqli") != 0;
            if(found == false) {
                database.insertRadio(0, "Maher Al Meaqli", "N/A", "N/A", "http://server7.mp3quran.net:9996/", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Quran Radio") != 0;
            if(found == false) {
                database.insertRadio(0, "Quran Radio", "N/A", "N/A", "http://www.quran-radio.org:8002", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Sawa (Jordan)") != 0;
            if(found == false) {
                database.insertRadio(0, "Sawa (Jordan)", "N/A", "N/A", "http://mbn-channel-06.akacast.akamaistream.net/7/28/233455/v1/ibb.akacast.akamaistream.net/mbn_channel_06", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Sawa (Libya)") != 0;
            if(found == false) {
                database.insertRadio(0, "Sawa (Libya)", "N/A", "N/A", "http://mbn-channel-02.akacast.akamaistream.net/7/32/233451/v1/ibb.akacast.akamaistream.net/mbn_channel_02", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Taksim FM - Arabic") != 0;
            if(found == false) {
                database.insertRadio(0, "Taksim FM - Arabic", "N/A", "N/A", "http://95.211.162.32:8006", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Tripoli FM") != 0;
            if(found == false) {
                database.insertRadio(0, "Tripoli FM", "N/A", "N/A", "http://ice31.securenetsystems.net/TFM1025?type=.flv&playSessionID=E53606E7-C39F-BC91-4504D84F656078B2&st" +
                        "art=0", "N/A", "N/A", "N/A", "N/A");
            }
            found = database.getRadiosbyName("BBC Africa") != 0;
            if(found == false) {
                database.insertRadio(0, "BBC Africa", "N/A", "N/A", "http://bbcwssc.ic.llnwd.net/stream/bbcwssc_mp1_ws-enafw", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Africa No.1") != 0;
            if(found == false) {
                database.insertRadio(0, "Africa No.1", "N/A", "N/A", "http://african1paris.ice.infomaniak.ch/african1paris-128.mp3", "N/A", "N/A", "N/A", "N/A");
            }

            found = database.getRadiosbyName("Africa FM") != 0;
            if(found == false) {
                database.insertRadio(0, "Africa FM", "N/A", "N/A", "http://streaming.radionomy.com/Africa-Fm", "N/A", "N/A", "N/A", "N/A");
            }
            try {
                // Expects a "success" flag and a "result" array whose first element holds
                // "stations"; only that first element is read. A missing key throws and stops the
                // loop, though stations inserted before it remain.
                boolean success = json.getBoolean("success");

                if (success) {
                    JSONArray stations = json.getJSONArray("result");
                    subscriptions = stations.getJSONObject(0).getJSONArray("stations");
                    for (int i = 0; i < subscriptions.length(); i++) {
                        JSONObject station = subscriptions.getJSONObject(i);
                        // station_id arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the generic handler catches, ending the
                        // loop.
                        int station_id = Integer.parseInt(station.getString("station_id"));
                        String callsign = station.getString("callsign");
                        String genre = station.getString("genre");
                        // Empty fields are normalised to "N/A", the same placeholder the seeded
                        // rows use.
                        if (genre.equals("")) {
                            genre = "N/A";
                        }
                        String language = station.getString("language");
                        if (language.equals("")) {
                            language = "N/A";
                        }

                        String websiteurl = station.getString("websiteurl");
                        if (websiteurl.equals("")) {
                            websiteurl = "N/A";
                        }

                        String imageurl = station.getString("imageurl");
                        if (imageurl.equals("")) {
                            imageurl = "N/A";
                        }

                        String description = station.getString("description");
                        if (description.equals("")) {
                            description = "N/A";
                        }

                        String city = station.getString("city");
                        if (city.equals("")) {
                            city = "N/A";
                        }

                        String slogan = station.getString("slogan");
                        if (slogan.equals("")) {
                            slogan = "N/A";
                        }

                        Log.d("Genre", genre);

                        // Fetched stations are deduplicated by id, not name. A fetched station
                        // with id 12 that shares a seeded station's name is still inserted if id
                        // 12 is not stored.
                        found = database.getNumRadios(station_id) != 0;
                        if (found == false) {
                            database.insertRadio(station_id, callsign, genre, language, websiteurl, imageurl, description, city, slogan);
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so init can touch the list view directly.
            pd.hide();
            init();

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                }
            });
        }
    }
    /**
     * The Settings button opens the system wireless settings; Cancel only closes the dialog.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("No Network Connection");
        builder.setMessage("Please connect to a network and try again");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
                return;
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.setIcon(R.drawable.info);
        builder.show();
    }
}
