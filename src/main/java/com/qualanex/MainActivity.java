/*
 * Runs the main screen: a toolbar with a search box, a navigation drawer of categories and menu
 * actions, and a content frame filled with MainFragment. At startup it fetches the category list
 * from the network, making up to three attempts before falling back to the local database. The
 * drawer and fragment are built only after one of those paths returns categories. On each resume
 * it first shows any push message carried by the launching intent. Then, when Play Services are
 * available, it starts a push registration if no registration ID is stored for the current app
 * version. Drawer clicks open other activities, place a USSD call or show an SMS confirmation
 * dialog.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.adapter.DrawerAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.fragment.DialogShower;
import com.qualanex.fragment.MainFragment;
import com.qualanex.model.CategoryDBModel;
import com.qualanex.model.DrawerAdapterModel;
import com.qualanex.network.NetworkLoader;
import com.qualanex.notification.RegisterApp;
import com.qualanex.util.AppValueManager;
import com.qualanex.util.SMSServiceTypes;
import com.qualanex.util.SongTypes;
import com.qualanex.util.utility;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import ir.velvotia.karinautils.main.AppSettings;
import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarMainActivity;
import ir.velvotia.karinautils.farsi.Farsi;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.update.DownloadGooglePlayService;
import ir.velvotia.karinautils.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as its own group and child click listener for the drawer's expandable list. The parent
 * class supplies the context and TAG fields and the form and drawer setup hooks overridden here.
 */
public class MainActivity extends ParentToolbarMainActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Supplies the layout resource for the parent class. The views looked up below by id, such as
     * toolbar, prg, drawer_layout, left_drawer_list and content_frame, must exist in it.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    public static final String EXTRA_MESSAGE = "message";
    // For Push Notification
    public static final String PROPERTY_REG_ID_NEW = "registration_id_new";
    /**
     * Settings key of the app version code stored with the registration ID. If the stored version
     * does not match the running version, getRegistrationId reports no registration.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String URL = "http://app.example";
    SharedPreferences prefs;
    ProgressDialog prgDialog;
    String regid;
    GoogleCloudMessaging gcm;
    String responseBody;
    AtomicInteger msgId = new AtomicInteger();
    String condition = null;
    ArrayList<CategoryDBModel> drawerListViewItems;
    private ActionBarDrawerToggle mDrawerToggleNew;
    private AnimatedExpandableListView mDrawerListView;
    private DrawerAdapter adapterDrawerMenu;
    private DrawerLayout mDrawerLayout;
    /**
     * Holds the last connection-error dialog so that its own button and cancel callbacks can
     * dismiss it. Because the field is static, every instance of this activity shares it.
     */
    public static AlertDialog intenrtDialog;
    Toolbar toolbar;
    TextView tvSearch;
    EditText etSearch;

    /**
     * Number of the current category request attempt, from 1 to 3. The error callback in loadData
     * increments it, and a successful load resets it to 1.
     */
    private int countServer = 1;
    /**
     * Set to false whenever categories come from the database instead of the server.
     */
    private boolean isOnline = true;
    /**
     * Becomes true once a push message alert has been shown. After that, onResume no longer runs
     * gcmSettings for this activity instance.
     */
    private boolean isShowNotif;
    /**
     * A rotating image used as the loading indicator. initForm starts its animation, and it is
     * hidden once a server reply arrives or the database fallback runs.
     */
    private ImageView       progressBar;



    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Flag 0 requests no optional package details; only versionCode is read, to compare
        // against the version stored with the registration ID.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Drawer groups built by listMaker, one per entry of R.array.str_drawer. Their indexes are the
     * group positions handled in onGroupClick and onChildClick.
     */
    private ArrayList<DrawerAdapterModel> arr;

    // called whenever a new intent is handed to the activity that was already started
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets gcmSettings, which reads getIntent() on the next
        // onResume, see the alert extras of a message that arrived while this activity was already
        // running.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once an alert has been shown, later resumes, for example returning from another screen,
        // repeat neither the alert nor the registration check.
        if ( ! isShowNotif)
            gcmSettings();

    }
    /**
     * Shows the push message from the current intent, if any, and then checks Play Services. It
     * starts RegisterApp when getRegistrationId reports no usable ID for this app version.
     */
    private void gcmSettings() {
        // The "alert" extra only acts as a flag; the text shown comes from the "msg" extra. That
        // extra must be present whenever "alert" is, because alertCloudMessage calls contains on
        // it.
        condition = getIntent().getStringExtra("alert");
        if (condition != null) {
            String ms = getIntent().getStringExtra("msg");
            alertCloudMessage(ms);
        }
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            regid = getRegistrationId(getApplicationContext());
            // Any blank ID starts a new registration with the current version code. This includes
            // the empty string that getRegistrationId returns for a missing registration or a
            // changed app version.
            if (regid.trim().isEmpty() || regid.trim().equalsIgnoreCase("") || regid.trim().length() == 0) {
                new RegisterApp(getApplicationContext(), gcm, getAppVersion(getApplicationContext())).execute();
            }
        } else {
            Log.i("Px GCM", "No valid Google Play Services APK found.");
        }
    }

    /**
     * Sends the message as a "gcm"/"message" analytics event with the text as label. It then shows
     * the text in a non-cancelable dialog with a Close button, plus an Open button when the text
     * contains a link.
     */
    private void alertCloudMessage(String ms) {
        EasyTracker.getInstance(this).send(MapBuilder
                .createEvent("gcm",     // Event category (required)
                        "message",            // Event action (required)
                        ms,                // Event label
                        null)               // Event value
                .build()
        );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title dialog
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));

        // set message of the alert box
        alertDialogBuilder
                .setMessage(ms)
                .setCancelable(false).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        if (ms.contains("http")){
            int start = ms.indexOf("http");
            int len = ms.length();
            int e1 = ms.indexOf(" ", start);
            if (e1 == -1) e1 = len;
            int e2 = ms.indexOf("\n", start);
            if (e2 == -1) e2 = len;
            final String url = ms.substring(start, Math.min(Math.min(e1, e2), len));

            alertDialogBuilder
                    .setPositiveButton(getString(R.string.open), new DialogInterface.OnClickListener() {
                        // Opens the extracted link with ACTION_VIEW, so whichever app handles its
                        // scheme receives it; the alert itself is left open.
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    });
        }

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        isShowNotif = true;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't and the error is recoverable, display a dialog that allows
     * users to download the APK or open it in the market.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, so gcmSettings skips registration. A
        // recoverable error also queues the download dialog on the UI thread; other errors are
        // only logged.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean available;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPlayServiceDialog();
                    }
                });

            } else {
                Log.i("Px GCM", "This device is not supported.");
            }
            available = false;
        } else {
            available = true;
        }
        return available;

    }

    /**
     * Shows a custom dialog to download Play Services, open its store page or cancel. It appears
     * only while the "show_gcm" setting is false, and Cancel sets that setting to true, so later
     * failed checks show nothing.
     */
    private void getPlayServiceDialog() {
        if (!AppSettings.getBoolean(context, "show_gcm", false)) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_google_play_services);
            // set the custom dialog components - text, image and button
            TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
            // Every label of this dialog uses the COMBINED font face, and its text passes through
            // Farsi.Convert before being shown.
            tvText.setTypeface(FontFace.getInstance(this).getCOMBINED());
            tvText.setText(Farsi.Convert(getResources().getString(R.string.tv_download_google_service)));

            Button btDownload = (Button) dialog.findViewById(R.id.btDownload);
            btDownload.setTypeface(FontFace.getInstance(this).getCOMBINED());
            btDownload.setText(Farsi.Convert(getResources().getString(R.string.bt_download_google_service)));
            btDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadGooglePlayService.askToDownload(MainActivity.this);
                }
            });

            Button btMarket = (Button) dialog.findViewById(R.id.btMarket);
            btMarket.setTypeface(FontFace.getInstance(this).getCOMBINED());
            btMarket.setText(Farsi.Convert(getResources().getString(R.string.bt_market_google_service)));
            btMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens a chooser among apps handling the market: link for the Play
                        // Services package, then finishes this activity. Any exception thrown
                        // while starting it is shown as a long toast, and the activity stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
                        Intent chooserIntent = Intent.createChooser(intent, Farsi.Convert(getResources().getString(R.string.bt_market_google_service)));
                        startActivity(chooserIntent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            Button btCancle = (Button) dialog.findViewById(R.id.btCancle);
            btCancle.setTypeface(FontFace.getInstance(this).getCOMBINED());
            btCancle.setText(Farsi.Convert(getResources().getString(R.string.cancel)));
            btCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.setValue(context, "show_gcm", true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        String registrationId = AppSettings.getString(context, PROPERTY_REG_ID_NEW, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = AppSettings.getInt(context, PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(getApplicationContext());
        // A missing stored version yields Integer.MIN_VALUE, which never equals a real version
        // code because Android requires version codes to be positive. So an ID saved without a
        // version also forces re-registration.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Sets up the toolbar and search and starts the loading animation. It then loads categories
     * from the server when connected, or directly from the database when not. The drawer and
     * fragment are built only after one of those paths produces categories.
     */
    @Override
    protected void initForm(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initSearch();


        progressBar  = (ImageView) findViewById(R.id.prg);
        Animation rote = AnimationUtils.loadAnimation(context, R.anim.rotation_image);
        progressBar.startAnimation(rote);
        if (Utils.isConnected(context)) {
            loadData();
        } else {
            isOnline = false;
            getDataFromDB();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initSearch() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts only for text that is non-empty after trimming. It opens
                // AlbumsActivity with type SEARCH and the trimmed text under "search"; otherwise
                // it puts an error on the field.
                if (etSearch.getText() != null && etSearch.getText().toString().trim().length() > 0 && ! etSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    Intent i = new Intent(context, AlbumsActivity.class);
                    i.putExtra("type", SongTypes.types.SEARCH);
                    i.putExtra("search", etSearch.getText().toString().trim());
                    startActivity(i);
                } else {
                    etSearch.setError(getString(R.string.enter_word));
                }

            }
        });
    }

    @Override
    protected boolean isPlayVersion() {
        // True only for builds of the product flavor named "play", compared without regard to
        // case.
        return "play".equalsIgnoreCase(BuildConfig.FLAVOR);
    }

    @Override
    protected String getMetadataUpdate() {
        // Gives the parent class the metadata_update string resource.
        return getString(R.string.metadata_update);
    }



    /**
     * Does nothing while drawerListViewItems is null or empty, so calls made before categories
     * arrive are harmless. listMaker must run first so that adapterDrawerMenu exists when it is
     * set on the list. Any exception is printed and leaves the drawer partly set up.
     */
    @Override
    protected void drawerInit() {
        if (drawerListViewItems != null && drawerListViewItems.size() > 0) {
            try {
                listMaker(drawerListViewItems);
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerListView = (AnimatedExpandableListView) findViewById(R.id.left_drawer_list);
                mDrawerListView.setOnChildClickListener(this);
                mDrawerListView.setOnGroupClickListener(this);
                mDrawerListView.setAdapter(adapterDrawerMenu);
                // A zero cache color hint and drawing cache background are transparent, so the
                // list draws no solid color behind rows while scrolling over the drawer
                // background.
                mDrawerListView.setCacheColorHint(0);
                mDrawerListView.setDrawingCacheBackgroundColor(0);
                // The toggle is synced and registered as the drawer listener so that the toolbar's
                // drawer icon follows the drawer's open and closed state.
                mDrawerToggleNew = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
                mDrawerToggleNew.setDrawerIndicatorEnabled(true);
                mDrawerToggleNew.syncState();
                mDrawerLayout.setDrawerListener(mDrawerToggleNew);
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Requests categories through NetworkLoader, or goes straight to the database when offline.
     * Each retry checks connectivity again, so losing the connection between attempts also leads
     * to the database fallback.
     */
    private void loadData() {
        if (Utils.isConnected(context)) {
            NetworkLoader.getCategory(context, new NetworkLoader.CategoriesListener() {
                @Override
                public void onDone(ArrayList<CategoryDBModel> categories) {
                    progressBar.setVisibility(View.GONE);
                    // A null list only hides the loading image; the drawer, fragment and attempt
                    // counter stay unchanged.
                    if (categories != null) {
                        drawerListViewItems = categories;
                        drawerInit();
                        loadFragment();
                        countServer = 1;
                    }
                }

                @Override
                public void onError(String error) {
                    // The first request runs at count 1, so errors at counts 1 and 2 retry, and
                    // the error at count 3 falls back to the database. That makes three requests
                    // at most.
                    if (countServer < 3) {
                        countServer++;
                        loadData();
                    } else {
                        isOnline = false;
                        getDataFromDB();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            isOnline = false;
            getDataFromDB();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads cached categories from DBHelper; a non-empty result builds the drawer and fragment
     * just as the network path does. With nothing cached, it shows the connection dialog when
     * offline, or the retry dialog when connected.
     */
    private void getDataFromDB() {
        drawerListViewItems = DBHelper.getInstance(context).selectAllCategories();
        if (drawerListViewItems != null && drawerListViewItems.size() > 0) {
            drawerInit();
            loadFragment();
        } else {
            if (!  Utils.isConnected(MainActivity.this)) {
                showInternetDialog();
            } else {
                showTryAgainDialog();
            }
        }
    }

    /**
     * Retry calls loadData without resetting countServer. After a fallback at count 3, one more
     * failed request falls back again, and with an empty cache this dialog reappears. Both the
     * Cancel button and dismissing the dialog finish the activity.
     */
    private void showTryAgainDialog() {
        new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(R.string.retry)
                .setMessage(R.string.retry_text_dialog)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadData();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).show();
    }

    /**
     * Offers Wi-Fi settings, exit or retry. The dialog is stored in intenrtDialog before any
     * button can run, so each callback dismisses it through that field. Retry while still offline
     * leads back through getDataFromDB to this dialog.
     */
    private void showInternetDialog() {
        intenrtDialog = new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(getString(R.string.communication_error_title))
                .setMessage(getString(R.string.communication_error))
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                        openInternetSettings();
                    }
                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intenrtDialog.dismiss();
                Utils.exit();
            }
        }).setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intenrtDialog.dismiss();
                loadData();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                intenrtDialog.dismiss();
                // Cancelling the dialog, for example with back, exits the app like the Exit
                // button, but through the helper in the main package's Utils.
                ir.velvotia.karinautils.main.Utils.exit();
            }
        }).show();
    }

    private void openInternetSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // Request code 1 is handled in onActivityResult. Settings returns canceled, so either
        // result reloads the data, which shows this dialog again while still offline.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Both a confirmed and a canceled return from the settings screen reload data;
                // other result codes do nothing.
                switch (resultCode) {
                    case RESULT_OK:
                        loadData();
                        break;
                    case RESULT_CANCELED:
                        loadData();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Passes a new MainFragment to utility.showAddFragment for R.id.content_frame. runOnUiThread
     * runs this at once on the UI thread, or posts it there from another thread. Each successful
     * load calls this again, and if scheduling throws, the method calls itself.
     */
    private void loadFragment() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainFragment fragment = new MainFragment();
                    utility.showAddFragment(MainActivity.this, fragment, R.id.content_frame);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loadFragment();
        }
    }

    /**
     * Builds one drawer group for each entry of R.array.str_drawer, taking its icon from the same
     * index of R.array.ic_drawer, which needs at least as many entries. Group 0 holds the loaded
     * categories, group 1 the sub-menu, and the remaining groups have no children. Each group id
     * equals its index.
     */
    private void listMaker(ArrayList<CategoryDBModel> drawerListViewItems) {
        //Adding ListView Item
        arr = new ArrayList<DrawerAdapterModel>();
        String[] drawerItemsName = getResources().getStringArray(R.array.str_drawer);
        String[] drawerItemsIcon = getResources().getStringArray(R.array.ic_drawer);
        //sub menu list
        ArrayList<CategoryDBModel> subDrawerListViewItems = prepareVasSubMenu();
        for (int i = 0; i < drawerItemsName.length; i++) {
            DrawerAdapterModel model = new DrawerAdapterModel();
            if (i == 0) {
                model.setItems(drawerListViewItems);
            } else if (i == 1) {
                model.setItems(subDrawerListViewItems);
            } else {
                model.setItems(null);
            }
            model.setTitle(drawerItemsName[i]);
            model.setId(i);
            model.setIcon(drawerItemsIcon[i]);
            arr.add(model);
        }
        adapterDrawerMenu = new DrawerAdapter(context, arr);
    }

    @NonNull
    private ArrayList<CategoryDBModel> prepareVasSubMenu() {
        ArrayList<CategoryDBModel> subdrawerListViewItems = new ArrayList<CategoryDBModel>();
        String[] subDrawerItemsName = getResources().getStringArray(R.array.str_subdrawer);
        String[] subDrawerItemsIcon = getResources().getStringArray(R.array.ic_subdrawer);
        for (int i = 0; i < subDrawerItemsName.length; i++) {
            subdrawerListViewItems.add(new CategoryDBModel(subDrawerItemsName[i], subDrawerItemsIcon[i]));
        }
        return subdrawerListViewItems;
    }

    /**
     * Category children open AlbumsActivity with the row id as an int and the name looked up by
     * child position, so the adapter's children must keep the order of drawerListViewItems.
     * Sub-menu children 0 to 3 open SMSServicesActivity with SINGER, MOOD, LOCAL or SABK. Other
     * positions do nothing, and returning false leaves the click unconsumed.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groupPosition == 0) {

            Intent i = new Intent(context, AlbumsActivity.class);
            i.putExtra("id", (int) id);
            i.putExtra("name", drawerListViewItems.get(childPosition).getName());
            startActivity(i);
            mDrawerLayout.closeDrawers();
        } else if (groupPosition == 1) {
            switch (childPosition) {
                case 0:
                    Intent intent = new Intent(context, SMSServicesActivity.class);
                    intent.putExtra("type", SMSServiceTypes.servicesTypes.SINGER);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                    break;

                case 1:
                    intent = new Intent(context, SMSServicesActivity.class);
                    intent.putExtra("type", SMSServiceTypes.servicesTypes.MOOD);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                    break;

                case 2:
                    intent = new Intent(context, SMSServicesActivity.class);
                    intent.putExtra("type", SMSServiceTypes.servicesTypes.LOCAL);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                    break;
                case 3:
                    intent = new Intent(context, SMSServicesActivity.class);
                    intent.putExtra("type", SMSServiceTypes.servicesTypes.SABK);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Groups 0 and 1 toggle their child lists through collapseHandler; groups 2 to 7 run an action
     * and then close the drawer. Returning true marks every group click as handled, so the list
     * never expands or collapses on its own and collapseHandler is the only toggle.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch (groupPosition) {
            case 0:
                collapseHandler(0);
                break;
            case 1:
                collapseHandler(1);
                break;
            case 2:
                deactiveSong();
                mDrawerLayout.closeDrawers();
                break;
            case 3:
                deactiveService();
                mDrawerLayout.closeDrawers();
                break;
            case 4:
                Intent i = new Intent(context, MyFavoriteSongActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawers();
                break;
            case 5:
                // New, Logout and Register users go to LoginRegisterActivity and Login users to
                // ProfileActivity; the drawer closes in every case.
                switch (AppValueManager.getUserState(context)) {
                    case New:
                    case Logout:
                    case Register:
                        Intent regIntent = new Intent(context, LoginRegisterActivity.class);
                        startActivity(regIntent);
                        break;
                    case Login:
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        startActivity(profileIntent);
                        break;
                }
                mDrawerLayout.closeDrawers();
                break;
            case 6:
                i = new Intent(context, AboutActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawers();
                break;
            case 7:
                i = new Intent(context, ContactActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawers();
                break;

            default:
                break;
        }

        return true;
    }


    /**
     * Shows a DialogShower confirmation with fixed title and message texts and "1" as its fourth
     * argument. All SMSListener callbacks are empty, so send and delivery results trigger nothing
     * further here.
     */
    private void deactiveService() {
        DialogShower ds = new DialogShower(context, "غیر فعال سازی سرویس آوایاب", "شما در حال غیر فعال سازی سرویس آوایاب هستید با لغو این سرویس دیگر پیامکی از این طریق دریافت نخواهید کرد لطفا تایید کنید", "1", new SMSListener() {
            @Override
            public void OnSending() {

            }

            @Override
            public void OnSent() {

            }

            @Override
            public void OnNotSent() {

            }

            @Override
            public void OnDelivered() {

            }

            @Override
            public void OnNotDelivered() {

            }
        });
        ds.show();
    }

    private void deactiveSong() {
        // Places a call to a fixed USSD code with ACTION_CALL, which needs the CALL_PHONE
        // permission. Uri.encode leaves '*' as is and turns '#' into %23, so the hash is not read
        // as a URI fragment.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode("*10*22*3#"))));
    }

    /**
     * Records whether collapseHandler last expanded (true) or collapsed (false) a group; it does
     * not track which group.
     */
    private boolean isOpen = false;


    /**
     * Collapses the given group when it is expanded, else expands it; isOpen keeps the last move.
     */
    private void collapseHandler(int position) {
        if (mDrawerListView.isGroupExpanded(position)) {
            mDrawerListView.collapseGroup(position);
            isOpen = false;
        } else {
            mDrawerListView.expandGroup(position);
            isOpen = true;
        }
    }

}
