/*
 * Shows the comments on one post in pages, and lets a logged-in user add one. The post id and name
 * come from the intent. With a network at start, pages come from the server through
 * UserInfo.getComments, indexed by a page counter. Without one, they come from the local database,
 * each page continuing from the id of the last comment shown. onScroll asks for the next page when
 * the last row is visible, held back by isDone, isFirst and loadingMore. Sending checks for
 * non-empty text, a login and a connection, then posts and reloads from the first page.
 */
package com.qualanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qualanex.adapter.AdapterCommentsList;
import com.qualanex.database.DBHelper;
import com.qualanex.model.CommentDBModel;
import com.qualanex.network.UserInfo;
import com.qualanex.network.UserInfo.CommentListener;
import com.qualanex.network.UserInfo.UserListener;
import com.qualanex.util.AppValueManager;
import com.qualanex.util.AppValueManager.userStates;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.app.ParentToolbarActivity;
import ir.velvotia.karinautils.widgets.CustomButton;
import ir.velvotia.karinautils.widgets.CustomEditText;

import java.util.ArrayList;

public class CommentsActivity extends ParentToolbarActivity implements
        OnScrollListener, OnClickListener {

    ListView lvComments;

    /**
     * A page index, not a row count: it goes up by one after each successful server response and
     * goes back to 0 on a reload.
     */
    private int offset = 0;
    /**
     * Set once a page comes back with fewer than 10 rows (or null on the first load), which stops
     * all further scroll paging.
     */
    private boolean isDone = false;

    /**
     * Static, so every instance shares it; it is -1 when the intent carries no post_id, and then
     * nothing is loaded.
     */
    private static int post_id;

    private static String post_name;

    AdapterCommentsList adapter;

    /**
     * Blocks a second server page request while one is in flight. onScroll fires many times while
     * the list's end stays in view.
     */
    boolean loadingMore = false;
    /**
     * Holds back scroll paging until the first page has built the adapter, because paging appends
     * to data and notifies that adapter.
     */
    boolean isFirst = true;

    ArrayList<CommentDBModel> data;

    CustomEditText etComment;
    CustomButton btSend;
    ProgressBar prgComment;
    ProgressBar prgSendComment;

    /**
     * Decided once in init: if the screen opened offline, later pages keep coming from the
     * database even after the network returns.
     */
    private boolean isOnline = true;

    @Override
    protected int getContentView() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initForm(Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView ivIcon = (ImageView) toolbar.findViewById(R.id.ivIcon);

        ivIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, MainActivity.class));

            }
        });

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setHomeButtonEnabled(true);

        ab.setHomeAsUpIndicator(R.drawable.ic_home);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        post_id = getIntent().getIntExtra("post_id", -1);
        post_name = getIntent().getStringExtra("post_name");

        lvComments = (ListView) findViewById(R.id.lvComments);

        lvComments.setOnScrollListener(this);

        init();

    }

    private void init() {

        etComment = (CustomEditText) findViewById(R.id.etComment);
        btSend = (CustomButton) findViewById(R.id.btSend);
        prgComment = (ProgressBar) findViewById(R.id.prgComment);
        prgSendComment = (ProgressBar) findViewById(R.id.prgSendComment);

        btSend.setOnClickListener(this);

        // With a valid post id, the spinner is shown and paging restarts at page 0. The connection
        // is checked only here, to pick the server or the database.
        if (post_id != -1) {
            setSupportProgressBarIndeterminateVisibility(true);
            prgComment.setVisibility(View.VISIBLE);

            offset = 0;

            if (Utils.isConnected(context)) {

                getComments();

            } else {

                isOnline = false;

                getDataFromDB();

            }

        } else {
            prgComment.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the rows when the screen comes back, without fetching anything.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // get data from database if the network is off
    protected void getDataFromDB() {

        data = new ArrayList<CommentDBModel>();

        // The newest stored comments for the post become the list. A first page of, for example, 7
        // rows is under 10, so isDone is set and scrolling loads no more.
        data = DBHelper.getInstance(context).selectLastComments(post_id);

        adapter = new AdapterCommentsList(context, data);
        lvComments.setAdapter(adapter);

        isFirst = false;

        if (data.size() < 10) {

            isDone = true;

        }

        prgComment.setVisibility(View.GONE);

    }

    private void getComments() {

        new UserInfo().getComments(CommentsActivity.this, post_id, offset,
                new CommentListener() {

                    @Override
                    public void onDone(ArrayList<CommentDBModel> arr) {

                        // A null result marks the end and keeps the current data and adapter. A
                        // non-null result replaces them, which is how a reload after sending drops
                        // the old rows.
                        if (arr != null) {

                            data = arr;

                            if (arr.size() < 10) {

                                isDone = true;

                            }

                            adapter = new AdapterCommentsList(context, data);
                            lvComments.setAdapter(adapter);

                        } else {

                            isDone = true;

                        }

                        isFirst = false;
                        // The offset advances even after a null result. onError leaves it
                        // unchanged, so a later load asks for the same page again.
                        offset++;

                        setSupportProgressBarIndeterminateVisibility(false);

                        prgComment.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(String code) {

                        setSupportProgressBarIndeterminateVisibility(false);

                        prgComment.setVisibility(View.GONE);

                        Toast.makeText(context, code, Toast.LENGTH_LONG).show();

                    }
                });

    }

    /**
     * Appends the next server page to the list the adapter already shows. A null or empty result
     * leaves the list as it is. loadingMore is cleared on every outcome so scrolling can ask
     * again.
     */
    private void getMoreComments() {

        loadingMore = true;

        new UserInfo().getComments(context, post_id, offset,
                new CommentListener() {

                    @Override
                    public void onDone(ArrayList<CommentDBModel> arr) {

                        if (arr != null && arr.size() > 0) {

                            if (arr.size() < 10) {

                                isDone = true;

                            }

                            data.addAll(arr);

                            adapter.notifyDataSetChanged();

                        }

                        setSupportProgressBarIndeterminateVisibility(false);
                        offset++;
                        loadingMore = false;

                    }

                    @Override
                    public void onError(String code) {

                        setSupportProgressBarIndeterminateVisibility(false);

                        loadingMore = false;

                        Toast.makeText(context, code, Toast.LENGTH_LONG).show();

                    }
                });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // load the next page once the end of the list is reached
        if (isDone == false) {

            if (!isFirst) {

                // True when the last row is on screen. For example, with 10 rows, the first
                // visible at 4 and 6 visible, 4 + 6 = 10 and the next page is requested.
                if ((totalItemCount == firstVisibleItem + visibleItemCount)) {

                    if (!loadingMore) {

                        setSupportProgressBarIndeterminateVisibility(true);

                        if (isOnline) {

                            getMoreComments();

                        } else {

                            // Offline paging uses the id of the last shown comment as its cursor.
                            // This depends on data holding exactly the rows the list counts.
                            getMoreCommentsFromDB(data
                                    .get(totalItemCount - 1).getId());

                        }

                    }

                }

            }

        }

    }

    /**
     * Reads synchronously, so it needs no loadingMore guard. It returns before another scroll
     * event can arrive. Fewer than 10 rows ends paging.
     */
    private void getMoreCommentsFromDB(int id) {

        ArrayList<CommentDBModel> arr = new ArrayList<CommentDBModel>();

        arr = DBHelper.getInstance(context).selectMoreLastComments(post_id,
                id);

        data.addAll(arr);

        adapter.notifyDataSetChanged();

        if (arr.size() < 10) {

            isDone = true;

        }

        setSupportProgressBarIndeterminateVisibility(false);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btSend:

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so the empty-text error stays visible.
                imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

                if (isFillData()) {

                    // The button is disabled and its spinner shown before the login and network
                    // checks. Each branch that does not send must undo this itself, as the offline
                    // branch and the three login dialog callbacks do.
                    btSend.setEnabled(false);
                    prgSendComment.setVisibility(View.VISIBLE);

                    if (AppValueManager.getUserState(context) == userStates.Login) {

                        if (Utils.isConnected(context)) {

                            sendComment();

                        } else {

                            ir.velvotia.karinautils.main.Utils.showNoInternetConnectionDialogOfflineMsg(
                                    context, false, getString(R.string.cancel));

                            btSend.setEnabled(true);
                            prgSendComment.setVisibility(View.GONE);

                        }

                    } else {

                        showGoLoginDialog();

                    }

                }

                break;

        }

    }

    private void showGoLoginDialog() {

        // Every way out of this dialog re-enables the send button and hides its spinner:
        // cancelling, accepting (which also opens LoginRegisterActivity) and declining.
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        btSend.setEnabled(true);
                        prgSendComment.setVisibility(View.GONE);

                    }
                })
                .setPositiveButton(R.string.accept_login_now,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                btSend.setEnabled(true);
                                prgSendComment.setVisibility(View.GONE);

                                Intent i = new Intent(context,
                                        LoginRegisterActivity.class);
                                startActivity(i);

                            }

                        })
                .setNegativeButton(R.string.cancle_login_now,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                btSend.setEnabled(true);
                                prgSendComment.setVisibility(View.GONE);

                            }

                        }).setMessage(R.string.error_login_content).
                setTitle(R.string.error_login_title).show();

    }

    private void sendComment() {

        // Records a send_comment analytics event labelled with the post name before the request is
        // made.
        EasyTracker.getInstance(context).send(
                MapBuilder.createEvent("post", "send_comment", post_name, null)
                        .build());

        btSend.setEnabled(false);
        prgSendComment.setVisibility(View.VISIBLE);

        new UserInfo().CommentPost(context, post_id, etComment.getText()
                .toString(), new UserListener() {

            @Override
            public void onDone() {

                Toast.makeText(context, R.string.send_comment, Toast.LENGTH_LONG)
                        .show();

                etComment.setText("");

                // After posting, reload from the first page so the new comment appears.
                // getComments rebuilds the adapter; isFirst holds scroll paging until it has.
                offset = 0;
                isDone = false;
                isFirst = true;

                getComments();

                // The button is re-enabled once the reload request has started, not after it
                // answers.
                btSend.setEnabled(true);
                prgSendComment.setVisibility(View.GONE);

            }

            @Override
            public void onError(String code) {

                // Any server error shows the same fixed message, and the typed text is kept so it
                // can be sent again.
                Toast.makeText(context, R.string.not_send_comment,
                        Toast.LENGTH_LONG).show();

                btSend.setEnabled(true);
                prgSendComment.setVisibility(View.GONE);

            }
        });

    }

    private boolean isFillData() {

        boolean isFill = true;

        etComment.setError(null);

        String comment = etComment.getText().toString().trim();

        // The text is trimmed first, so a comment of only spaces counts as empty, gets the
        // error_fill_comment error and takes focus.
        if (comment.equalsIgnoreCase("") || comment.length() == 0) {

            etComment.setError(getResources().getString(
                    R.string.error_fill_comment));
            etComment.requestFocus();
            isFill = false;

        }

        return isFill;

    }

}
