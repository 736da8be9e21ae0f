/*
 * Shows a pager of album slides that advances by itself. Slides come from NetworkLoader when the
 * device is connected, and from the DBHelper cache when it is not or when the network call reports
 * an error. An empty cache ends in a dialog offering retry, settings or exit. One java.util.Timer,
 * rebuilt by setTimer, posts each tick to the pager and moves one page on from currnetPosition,
 * which the tick, the page-change listener and each loader all write.
 */
package com.qualanex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qualanex.R;
import com.qualanex.adapter.SliderPagerAdapter;
import com.qualanex.database.DBHelper;
import com.qualanex.model.AlbumDBModel;
import com.qualanex.network.NetworkLoader;

import ir.velvotia.karinautils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SliderFragment extends Fragment {
    View v;

    Context context;
    Timer timer;

    private ViewPager vpSlider;
    private SliderPagerAdapter adapter;
    ProgressBar prg;

    /**
     * Last page moved to by a tick or selected in the pager; the next tick shows the page after
     * it, wrapping to 0 past the last one.
     */
    int currnetPosition;

    public AlertDialog intenrtDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        v = inflater.inflate(R.layout.fragment_slider, null);
        initForm(v);
        return v;
    }

    private void initForm(final View v) {
        vpSlider = (ViewPager) v.findViewById(R.id.pager_slider);
        prg = (ProgressBar) v.findViewById(R.id.prg);
        // Offline at start, no network call is made and only the cache is read. Called from here,
        // getSliderFromDB sees isResumed() false, so it skips starting the timer and onResume
        // starts it instead.
        if (Utils.isConnected(context))
            loadData();
        else
            getSliderFromDB();
        vpSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Every scroll callback, including the timer's own animated page moves and each
                // frame of a user swipe, cancels and recreates the timer. Auto-advance therefore
                // resumes 3000 ms after the last scroll movement and then repeats every 2000 ms.
                // While paused the timer stays stopped; onResume starts it again.
                if (isResumed())
                    setTimer(3000, 2000);
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe by hand moves the position too, so the next tick goes on from there.
                currnetPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Asks the network loader for the slider albums; used at start, by both dialogs' retry buttons
     * and after the settings screen returns. Success shows them, an error falls back to the cache,
     * and both are skipped once the fragment is detached.
     */
    private void loadData() {
        NetworkLoader.getSlider(context, new NetworkLoader.SliderListener() {
            @Override
            public void onDone(ArrayList<AlbumDBModel> modelArrayList) {
                // An answer that comes after the fragment was detached has no screen to show.
                if (!isAdded())
                    return;
                adapter = new SliderPagerAdapter(getChildFragmentManager(), context, modelArrayList);
                vpSlider.setAdapter(adapter);
                // Syncs the counter with the pager after the adapter swap, so the first tick goes
                // one page past what is shown.
                currnetPosition = vpSlider.getCurrentItem();
                // A zero delay makes the first tick run immediately, then one every 2000 ms. While
                // paused the timer stays stopped; onResume starts it again.
                if (isResumed())
                    setTimer(0, 2000);
                prg.setVisibility(View.GONE);
            }

            @Override
            public void onError(String s) {
                if (isAdded())
                    getSliderFromDB();
            }
        });
    }

    /**
     * Shows the cached sliders, or asks the user what to do when the cache returns null or
     * nothing; both branches hide the progress bar.
     */
    private void getSliderFromDB() {
        ArrayList<AlbumDBModel> list = DBHelper.getInstance(context).selectSliders();
        if (list != null && list.size() > 0) {
            adapter = new SliderPagerAdapter(getChildFragmentManager(), context, list);
            vpSlider.setAdapter(adapter);
            currnetPosition = vpSlider.getCurrentItem();
            if (isResumed())
                setTimer(0, 2000);
        } else {
            // An empty cache while offline points at the connection, so the settings dialog is
            // offered; while online the network call itself failed, so only a retry is offered.
            if (!Utils.isConnected(getActivity())) {
                showInternetDialog();
            } else {
                showTryAgainDialog();
            }
        }
        prg.setVisibility(View.GONE);

    }


    /**
     * Retry runs loadData again; Cancel or backing out finishes the host activity, since there is
     * nothing to show.
     */
    private void showTryAgainDialog() {
        new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.retry)
                .setMessage(R.string.retry_text_dialog)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loadData();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        getActivity().finish();
                    }
                }).show();
    }

    /**
     * Settings opens Wi-Fi settings, whose return triggers a reload in onActivityResult; Cancel
     * only dismisses and leaves the pager empty; Retry reloads now; backing out calls the
     * library's exit helper.
     */
    private void showInternetDialog() {
        // Kept in a field so the button listeners can dismiss it.
        intenrtDialog = new AlertDialog.Builder(getActivity())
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
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intenrtDialog.dismiss();
                        loadData();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        intenrtDialog.dismiss();
                        ir.velvotia.karinautils.main.Utils.exit();
                    }
                })
                .show();
    }

    private void openInternetSettings() {
        // Request code 1 is what onActivityResult matches to reload after the Wi-Fi settings
        // screen closes.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    // Both reload: the settings screen returns RESULT_CANCELED, and a load that
                    // still fails falls back to the cache or shows the connection dialog again.
                    // Any other result is ignored.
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
    }

    @Override
    public void onResume() {
        // Starts ticking even before any adapter is set; ticks do nothing until one of the loaders
        // sets it.
        setTimer(0, 2000);
        super.onResume();
    }

    // Restarts the auto-advance timer that moves the slider to the next page, wrapping around at the end.
    private void setTimer(long delay, long period) {
        // Only one timer may run: without the cancel, each restart from a scroll callback would
        // add another timer and the pager would advance several times per period.
        if (timer != null)
            timer.cancel();
        // A cancelled Timer cannot schedule again, so a new one is made every time, including
        // after onPause.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // The TimerTask runs on the timer's own thread, but views must be changed on the
                // UI thread, so the step is posted to the pager.
                vpSlider.post(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            currnetPosition = currnetPosition + 1;
                            // With 3 pages the ticks run 0, 1, 2, 0, 1 and so on; the adapter size
                            // is read on each tick, so a new adapter is picked up at once.
                            if (currnetPosition == adapter.getCount()) {
                                currnetPosition = 0;
                            }
                            // If moving the pager throws, the error is printed and the slider
                            // restarts from the first page.
                            try {
                                vpSlider.setCurrentItem(currnetPosition, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                currnetPosition = 0;
                                vpSlider.setCurrentItem(currnetPosition, true);
                            }
                        }
                    }
                });
            }
        }, delay, period);
    }

    @Override
    public void onPause() {
        // Otherwise ticks would keep posting page moves to a pager that is not shown.
        timer.cancel();
        super.onPause();
    }
}
