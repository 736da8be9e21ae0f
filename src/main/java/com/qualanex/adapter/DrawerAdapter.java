/*
 * Feeds a two-level animated expandable list, with groups taken from arr and children taken from
 * each group's getItems() list. Group rows show an icon text, a title and an expand indicator.
 * Child rows show the child's description and name. The child count comes from
 * getRealChildrenCount, which treats a missing child list as empty, and getGroupView uses the
 * count to decide whether to show the indicator.
 */
package com.qualanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualanex.R;
import com.qualanex.model.DrawerAdapterModel;

import ir.velvotia.karinautils.widgets.AnimatedExpandableListView;

import java.util.ArrayList;

/**
 * Expandable drawer adapter. Groups are DrawerAdapterModel entries, and each group's items are
 * CategoryDBModel objects.
 */
public class DrawerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    Context ctx;
    LayoutInflater li;
    /**
     * The caller's list is held by reference and is never copied.
     */
    ArrayList<DrawerAdapterModel> arr;

    public DrawerAdapter(Context c, ArrayList<DrawerAdapterModel> arr) {
        this.ctx = c;
        this.arr = arr;
        li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return arr.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arr.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arr.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return arr.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group ids come from the groups' getId and child ids from the children's getID. Because
        // hasStableIds returns false, the list view does not treat these ids as stable across data
        // changes.
        return arr.get(groupPosition).getItems().get(childPosition).getID();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = li.inflate(R.layout.list_item_drawer_group, null);

        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        indicator.setScaleType(ImageView.ScaleType.FIT_XY);
        // A group with no children gets an INVISIBLE indicator, which still keeps its space in the
        // layout. Otherwise the indicator shows ic_expand when the group is open and ic_collaps
        // when it is closed.
        if(getChildrenCount(groupPosition) == 0) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setBackgroundResource(isExpanded ?  R.drawable.ic_expand : R.drawable.ic_collaps);
        }

        Holder holder = new Holder();

        holder.tvIcon = (TextView) view.findViewById(R.id.tvIconGroup);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitleGroup);

        holder.tvIcon.setText(arr.get(groupPosition).getIcon());
        holder.tvTitle.setText(arr.get(groupPosition).getTitle());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new child row is inflated on each call, and its drawing-cache background colour is set
        // to 0, which is fully transparent.
        View v = li.inflate(R.layout.list_item_drawer, null);
        v.setDrawingCacheBackgroundColor(0);
        Holder holder = new Holder();

        holder.tvIcon = (TextView) v.findViewById(R.id.tvIcon);
        holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);

        // The icon text view receives the child's description, and the title receives its name.
        holder.tvIcon.setText(arr.get(groupPosition).getItems().get(childPosition).getDescription());
        holder.tvTitle.setText(arr.get(groupPosition).getItems().get(childPosition).getName());
        return v;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null child list counts as zero children instead of throwing.
        return arr.get(groupPosition).getItems() != null ? arr.get(groupPosition).getItems().size() : 0;
    }

    /**
     * Pairs the icon and title text views found in a row.
     */
    public class Holder {
        TextView tvIcon;
        TextView tvTitle;
    }
}
