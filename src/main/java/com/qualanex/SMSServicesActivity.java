/*
 * Shows a growing grid of SMS service entries for one category (local, mood, singer or sabk),
 * taken from the "type" intent extra, and sends the tapped entry's title as an SMS after the user
 * confirms. initForm sets up the toolbar and grid and then calls loadData, which loads from the
 * network when connected or from the local database when not. onScroll asks for the next page once
 * the last item is visible. The fields offset, loadingMore, isDone, isFirst, isOnline and the four
 * *_id cursors hold the paging state that every loader reads and updates.
 */
package com.qualanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualanex.adapter.GridServicesAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.model.ListServicesDBModel;
import com.qualanex.network.NetworkLoader;
import com.qualanex.util.SMSServiceTypes;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.telephony.SMSListener;
import ir.velvotia.karinautils.telephony.SmsSender;
import ir.velvotia.karinautils.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * Acts as the grid's scroll listener through AbsListView.OnScrollListener. initForm also passes it
 * to setOnItemClickListener, and its onItemClick overrides a parent method.
 */
public class SMSServicesActivity extends ParentToolbarActivity implements AbsListView.OnScrollListener {

    /**
     * Wraps arr. Every loader appends to arr and then calls notifyDataSetChanged, so the grid
     * shows all pages loaded so far.
     */
    GridServicesAdapter adapter;
    GridView gvItems;
    CustomTextView tvIcon, tvTitle;
    /**
     * Set once in initForm. It selects the branch in both loadData and onScroll.
     */
    SMSServiceTypes.servicesTypes type;
    /**
     * loadingMore is true while a page is being fetched, so onScroll does not start a second load.
     * isOnline starts true and turns false for good once any database read runs. isFirst stays
     * true until the first non-empty page arrives, which keeps onScroll from paging before the
     * first load.
     */
    private boolean loadingMore, isOnline, isFirst;
    ImageView prg;
    /**
     * Kept in a field so that the dialog's own button and cancel handlers can dismiss it.
     */
    private AlertDialog intenrtDialog;
    /**
     * Set when a page comes back with fewer than 10 items. onScroll then never loads again.
     */
    private boolean isDone;
    /**
     * Page number passed to NetworkLoader, starting at 1. It grows after each network page and
     * after every database attempt, even an empty one.
     */
    private int offset;
    ArrayList<ListServicesDBModel> arr;
    /**
     * Title of the last tapped entry. It becomes the SMS body when the confirm dialog's OK is
     * pressed.
     */
    String name;

    /**
     * Database cursors, one per category. -1 means no rows have been read yet. After a read, each
     * holds the ID of the last row, which is passed to the matching DBHelper select on the next
     * call.
     */
    int local_id, mood_id, singer_id, sabk_id;

    @Override
    protected int getContentView() {
        return R.layout.activity_sms_services;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MainActivity.class));
            }
        });

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_home);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (CustomTextView) findViewById(R.id.tvTitle);
        // Reads the extra without a null check, so the launching Intent must carry a
        // SMSServiceTypes.servicesTypes under "type".
        type = (SMSServiceTypes.servicesTypes) getIntent().getExtras().get("type");

        // Resets the paging state before the first load. The first network request asks for page
        // 1.
        offset = 1;
        isDone = false;
        isOnline = true;
        loadingMore = false;
        isFirst = true;

        local_id = -1;
        mood_id = -1;
        sabk_id = -1;
        singer_id = -1;

        gvItems = (GridView) findViewById(R.id.gvItems);
        gvItems.setOnScrollListener(this);
        // Taps go to onItemClick, which looks the entry up by position in arr.
        gvItems.setOnItemClickListener(this);

        arr = new ArrayList<>();
        adapter = new GridServicesAdapter(context, arr);
        gvItems.setAdapter(adapter);

        // This spinning image is the loading indicator. Every loader hides it when its load
        // finishes.
        prg = (ImageView) findViewById(R.id.prgAlbum);

        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotation_image);
        prg.startAnimation(rotate);

        // Must run after arr, adapter and prg are set up, because the loaders use all three.
        loadData();
    }

    /**
     * Confirms before sending. Only OK sends name; Cancel and back-dismiss do nothing.
     */
    private void showMessageDialogSendSMS() {
        new AlertDialog.Builder(context)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSMS(name);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(true)
                .setTitle(R.string.box_request_title)
                .setMessage(R.string.box_request_text)
                .show();
    }

    /**
     * Sends text to the number in R.string.sms_no_services through SmsSender. The progress dialog
     * closes on the first of sent, not sent, delivered or not delivered. Failure and delivery each
     * show a toast.
     */
    private void sendSMS(String text) {

        // This local ProgressDialog hides the prg image field inside this method.
        final ProgressDialog prg = new ProgressDialog(context);
        prg.setMessage(getString(R.string.sending_sms));
        prg.setTitle(getString(R.string.send_sms));

        prg.show();
        SmsSender.sendSMS(context, getString(R.string.sms_no_services), text, new SMSListener() {
            @Override
            public void OnSending() {

            }

            @Override
            public void OnSent() {
                // OnSent can be followed by OnDelivered or OnNotDelivered, so every callback
                // checks isShowing before dismissing.
                if (prg.isShowing())
                    prg.dismiss();
            }

            @Override
            public void OnNotSent() {
                Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
                if (prg.isShowing())
                    prg.dismiss();
            }

            @Override
            public void OnDelivered() {
                Toast.makeText(context, R.string.sms_sent_done, Toast.LENGTH_LONG).show();
                if (prg.isShowing())
                    prg.dismiss();
            }

            @Override
            public void OnNotDelivered() {
                Toast.makeText(context, R.string.error_sending_sms, Toast.LENGTH_LONG).show();
                if (prg.isShowing())
                    prg.dismiss();
            }
        });
    }

    /**
     * Sets the title for the category and picks network or database by current connectivity. It
     * does not reset arr, offset or the cursors, so a retry from a dialog or from onActivityResult
     * continues from the current page.
     */
    private void loadData() {
        switch (type) {
            case LOCAL:
                tvTitle.setText(getString(R.string.local_list));
                if (Utils.isConnected(context))
                    getLocalList();
                else
                    getLocalListFromDB();
                break;
            case MOOD:
                tvTitle.setText(getString(R.string.mood_list));
                if (Utils.isConnected(context))
                    getMoodList();
                else
                    getMoodListFromDB();
                break;
            case SINGER:
                tvTitle.setText(getString(R.string.singers_list));
                if (Utils.isConnected(context))
                    getSingerList();
                else
                    getSingerListFromDB();
                break;
            case SABK:
                tvTitle.setText(getString(R.string.sabk_list));
                if (Utils.isConnected(context))
                    getSabkList();
                else
                    getSabkListFromDB();
                break;
        }
    }

    /**
     * Fetches page offset from the network. onDone appends the items, advances offset and clears
     * loadingMore. onError falls back to getLocalListFromDB, which switches all later pages to the
     * database.
     */
    private void getLocalList() {

        loadingMore = true;

        NetworkLoader.getLocalList(context, offset, new NetworkLoader.ListServicesListener() {
            @Override
            public void onDone(ArrayList<ListServicesDBModel> services) {
                isFirst = false;
                arr.addAll(services);
                adapter.notifyDataSetChanged();
                offset++;
                loadingMore = false;

                // A page of 10 lets paging continue. A page of 7, for example, sets isDone and
                // stops onScroll.
                if (services.size() < 10)
                    isDone = true;

                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                getLocalListFromDB();
            }
        });
    }

    /**
     * Reads the next local rows after local_id. An empty or null result shows the connection
     * dialog when offline, or the retry dialog when online. Otherwise the rows are appended and
     * local_id moves to the last row's ID, for example 14 when the rows end with ID 14.
     */
    private void getLocalListFromDB() {

        // From here on, onScroll reads from the database even if the connection comes back.
        isOnline = false;
        loadingMore = true;

        ArrayList<ListServicesDBModel> data = DBHelper.getInstance(context).selectListLocal(local_id);

        if (data == null || data.size() <= 0) {
            if (!Utils.isConnected(this))
                showInternetDialog();
            else
                showTryAgainDialog();
        } else {
            arr.addAll(data);
            isFirst = false;
            local_id = data.get(data.size() - 1).getID();
            adapter.notifyDataSetChanged();

            if (data.size() < 10)
                isDone = true;
        }

        // Runs whether or not rows were found: offset advances, loadingMore clears and the spinner
        // hides.
        offset++;
        loadingMore = false;
        prg.setVisibility(View.GONE);

    }

    /**
     * Same flow as getLocalList, using the singer endpoint. On error it falls back to
     * getSingerListFromDB.
     */
    private void getSingerList() {

        loadingMore = true;

        NetworkLoader.getSingerList(context, offset, new NetworkLoader.ListServicesListener() {
            @Override
            public void onDone(ArrayList<ListServicesDBModel> services) {
                isFirst = false;
                arr.addAll(services);
                adapter.notifyDataSetChanged();
                offset++;
                loadingMore = false;

                if (services.size() < 10)
                    isDone = true;

                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                getSingerListFromDB();
            }
        });
    }

    /**
     * Same as getLocalListFromDB with the branches in the other order. The singer_id cursor
     * follows the last row read.
     */
    private void getSingerListFromDB() {

        isOnline = false;
        loadingMore = true;

        ArrayList<ListServicesDBModel> data = DBHelper.getInstance(context).selectListSingers(singer_id);

        if (data != null && data.size() > 0) {
            arr.addAll(data);
            isFirst = false;
            singer_id = data.get(data.size() - 1).getID();
            adapter.notifyDataSetChanged();

            if (data.size() < 10)
                isDone = true;
        } else {
            if (!Utils.isConnected(this))
                showInternetDialog();
            else
                showTryAgainDialog();
        }

        offset++;
        loadingMore = false;
        prg.setVisibility(View.GONE);

    }

    /**
     * Same flow as getLocalList for the mood category. Network errors fall back to
     * getMoodListFromDB.
     */
    private void getMoodList() {

        loadingMore = true;

        NetworkLoader.getMoodList(context, offset, new NetworkLoader.ListServicesListener() {
            @Override
            public void onDone(ArrayList<ListServicesDBModel> services) {
                isFirst = false;
                arr.addAll(services);
                adapter.notifyDataSetChanged();
                offset++;
                loadingMore = false;

                if (services.size() < 10)
                    isDone = true;

                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                getMoodListFromDB();
            }
        });
    }

    /**
     * Mood counterpart of getLocalListFromDB. mood_id follows the last row read.
     */
    private void getMoodListFromDB() {

        isOnline = false;
        loadingMore = true;
        ArrayList<ListServicesDBModel> data = DBHelper.getInstance(context).selectListMood(mood_id);

        if (data == null || data.size() <= 0) {
            if (!Utils.isConnected(this))
                showInternetDialog();
            else
                showTryAgainDialog();
        } else {
            arr.addAll(data);
            isFirst = false;
            mood_id = data.get(data.size() - 1).getID();
            adapter.notifyDataSetChanged();

            if (data.size() < 10)
                isDone = true;
        }

        offset++;
        loadingMore = false;
        prg.setVisibility(View.GONE);

    }

    /**
     * Same flow as getLocalList for the sabk category. Network errors fall back to
     * getSabkListFromDB.
     */
    private void getSabkList() {

        loadingMore = true;

        NetworkLoader.getSabkList(context, offset, new NetworkLoader.ListServicesListener() {
            @Override
            public void onDone(ArrayList<ListServicesDBModel> services) {
                isFirst = false;
                arr.addAll(services);
                adapter.notifyDataSetChanged();
                offset++;
                loadingMore = false;

                if (services.size() < 10)
                    isDone = true;

                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                getSabkListFromDB();
            }
        });
    }

    /**
     * Sabk counterpart of getLocalListFromDB. sabk_id follows the last row read.
     */
    private void getSabkListFromDB() {

        isOnline = false;
        loadingMore = true;
        ArrayList<ListServicesDBModel> data = DBHelper.getInstance(context).selectListSabk(sabk_id);

        if (data == null || data.size() <= 0) {
            if (!Utils.isConnected(this))
                showInternetDialog();
            else
                showTryAgainDialog();
        } else {
            arr.addAll(data);
            isFirst = false;
            sabk_id = data.get(data.size() - 1).getID();
            adapter.notifyDataSetChanged();

            if (data.size() < 10)
                isDone = true;
        }

        offset++;
        loadingMore = false;
        prg.setVisibility(View.GONE);
    }

    /**
     * Shown when the database has nothing while a connection exists. Retry calls loadData again,
     * Cancel goes back, and dismissing the dialog finishes the activity.
     */
    private void showTryAgainDialog() {
        new AlertDialog.Builder(this).setCancelable(true)
                .setTitle(R.string.retry)
                .setMessage(R.string.retry_text_dialog)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadData();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Shown when the database has nothing and there is no connection. Settings opens Wi-Fi
     * settings, whose return is handled in onActivityResult. Retry reloads. Exit and cancel leave
     * the screen.
     */
    private void showInternetDialog() {
        intenrtDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.communication_error_title))
                .setMessage(getString(R.string.communication_error))
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                        openInternetSettings();
                    }
                })
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                        onBackPressed();
                    }
                })
                .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                        loadData();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        intenrtDialog.dismiss();
                        onBackPressed();
                    }
                })
                .show();
    }

    private void openInternetSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // returned from the Wi-Fi settings screen
                // RESULT_OK and RESULT_CANCELED, the usual result from settings, reload; still
                // offline, that shows the connection dialog again. Any other result is ignored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        loadData();
                        break;
                    case Activity.RESULT_CANCELED:
                        loadData();
                        break;
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only when paging is not finished, the first page is in, no load is pending and the
        // last item is visible. For example, with 20 items, first visible 14 and 6 visible, 14 + 6
        // = 20, so a load starts.
        if (!isDone && !isFirst && totalItemCount == (firstVisibleItem + visibleItemCount) && !loadingMore) {
            // isOnline picks the source. Once a database read has happened, every later page comes
            // from the database.
            switch (type) {
                case LOCAL:
                    if (isOnline)
                        getLocalList();
                    else
                        getLocalListFromDB();
                    break;
                case MOOD:
                    if (isOnline)
                        getMoodList();
                    else
                        getMoodListFromDB();
                    break;
                case SINGER:
                    if (isOnline)
                        getSingerList();
                    else
                        getSingerListFromDB();
                    break;
                case SABK:
                    if (isOnline)
                        getSabkList();
                    else
                        getSabkListFromDB();
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item finishes the activity, and the event is still passed to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes arr directly, because arr is the adapter's backing list.
        name = arr.get(position).getPost_title();
        showMessageDialogSendSMS();
    }
}
