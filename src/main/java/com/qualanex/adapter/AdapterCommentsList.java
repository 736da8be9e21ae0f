/*
 * Adapts a list of comment models for a ListView, where each row shows the author, the comment
 * text, a converted date with its time, an optional round avatar and a delete link. getView reads
 * from the shared items list. The delete link opens a confirmation dialog, then sends a network
 * request whose success callback removes the comment from that same list and redraws the rows. The
 * constructor stores the caller's list without copying it, so changes made there appear after
 * notifyDataSetChanged.
 */
package com.qualanex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualanex.R;
import com.qualanex.model.CommentDBModel;
import com.qualanex.network.UserInfo;
import com.qualanex.util.AppValueManager;

import ir.velvotia.karinautils.Utils;
import ir.velvotia.karinautils.date.PersianCalendar;
import ir.velvotia.karinautils.font.FontFace;
import ir.velvotia.karinautils.image.ImageDownloader;
import ir.velvotia.karinautils.image.TransformationType;

import java.util.ArrayList;

public class AdapterCommentsList extends BaseAdapter {
    private Context ctx;
    /**
     * This is the same list object the caller passed in, and successful deletions remove entries
     * from it directly.
     */
    public ArrayList<CommentDBModel> items;
    private LayoutInflater li;

    public AdapterCommentsList(Context c, ArrayList<CommentDBModel> arr) {
        this.ctx = c;
        this.items = arr;
        li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row id is the comment model's own id, not its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, so the listener and visibility set below never carry over
        // from another position.
        View view = li.inflate(R.layout.list_item_comments, null);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        tvName.setText(items.get(position).getAuthor());

        TextView tvComment = (TextView) view.findViewById(R.id.tvComment);
        tvComment.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        tvComment.setText(items.get(position).getComment());

        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDate.setTypeface(FontFace.getInstance(ctx).getYEKAN());
        // The day part goes through the Persian calendar converter. The time is the second
        // space-separated token of the raw date string, so "<day> <time>" displays as the
        // converted day, " - ", then the time. A raw date with no space throws
        // ArrayIndexOutOfBoundsException here.
        String date = PersianCalendar.dateCnverterWithOutWroteAt(ctx, items.get(position).getDate());
        tvDate.setText(date + " - " + items.get(position).getDate().split(" ")[1]);

        ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
        ProgressBar prg = (ProgressBar) view.findViewById(R.id.prg);
        // The avatar loads only when the URL is non-null, not empty and not "false" in any letter
        // case. The loader needs ctx to be an ActionBarActivity, and any other Context fails this
        // cast with ClassCastException.
        if (items.get(position).getAvatar() != null && items.get(position).getAvatar().equalsIgnoreCase("") == false && items.get(position).getAvatar().equalsIgnoreCase("false") == false) {
            ImageDownloader.loadWithTransformation((ActionBarActivity)ctx,items.get(position).getAvatar(),imgAvatar,prg, R.drawable.ic_user, TransformationType.FULLY_CIRCLED_IMAGE);
        }

        TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        tvDelete.setTypeface(FontFace.getInstance(ctx).getCOMBINED());

        // The link shows only to a logged-in user whose stored username matches the comment's
        // username, ignoring case. In every other case it is GONE, so its click listener cannot
        // fire.
        if (AppValueManager.getUserState(ctx) == AppValueManager.userStates.Login && AppValueManager.getUsername(ctx).equalsIgnoreCase(items.get(position).getUsername())) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the dialog is built, so offline users get only
                // the no_connection toast.
                if (Utils.isConnected(ctx))
                    showAlertDeleteDialog(position);
                else
                    Toast.makeText(ctx, R.string.no_connection, Toast.LENGTH_LONG).show();
            }
        });

        return view;
    }

    /**
     * Asks before deleting. Only the positive button sends the request; No and cancel do nothing.
     * The comment is taken when asked, since a deletion finishing meanwhile shifts the positions.
     */
    private void showAlertDeleteDialog(final int position) {
        final CommentDBModel comment = items.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendDeleteCommentRequest(comment);
            }
        });
        builder.setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setTitle(R.string.delete_comment);
        builder.setMessage(R.string.delete_comment_text);
        builder.show();
    }

    /**
     * The success callback removes that same comment, wherever an earlier deletion has moved it.
     */
    private void sendDeleteCommentRequest(final CommentDBModel comment) {
        new UserInfo().deleteComment(ctx, comment.getPost_id(), comment.getId(), new UserInfo.UserListener() {
            @Override
            public void onDone() {
                items.remove(comment);
                notifyDataSetChanged();
                Toast.makeText(ctx, R.string.delete_comment_successful, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                // The error text from the listener appears unchanged in a long toast, and the list
                // is left as it was.
                Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
