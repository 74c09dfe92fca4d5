/*
 * Builds the rows of an ExpandableListView from two parallel lists the screen sets: entry i of
 * groupList gives a heading row, and entry i of childList gives the device rows under it. The
 * setters only swap the list references, so the view changes only after the screen calls
 * notifyDataSetChanged. Each device row mirrors its Device bean's name, purpose picture and
 * checked flag, and the adapter never changes that flag itself.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-level list of the linking screens (infrared collector, wall furnace): a group heading
 * (Group title) per entry of groupList, and the devices of group i from childList.get(i).
 */
public class MyexpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Empty until setGroupList is called, so the list shows no groups before data arrives.
     */
    private List<Group> groupList = new ArrayList<>();
    /**
     * Needs an entry for every group index, because getChildrenCount and getChild index it by
     * group position and throw when it is shorter than groupList.
     */
    private ArrayList<List<Device>> childList = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    private MainRecycleViewClickListener clickListener;

    public MyexpandableListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its contents are bound again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.master_group, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(groupList.get(groupPosition).getTitle());
        // Headings share a layout that has a checkbox, and they hide it on every bind.
        convertView.findViewById(R.id.cb_item).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The purpose id picks the icon through DevPurImgManage, whose result must be a drawable
        // resource id for getDrawable.
        Device child = (Device) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.linkage_child, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(child.getDeviceName());
        ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(
                context.getResources().getDrawable(DevPurImgManage.getDevPurImg(child.getPurposeId())));
        ((CheckBox) convertView.findViewById(R.id.cb_item)).setChecked(child.isChecked());
        // The tick is read from the bean on every bind, so a recycled row never keeps the previous
        // device's state.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGroupList(List<Group> groupList) {
        // Keeps the caller's list itself, not a copy, so later changes made by the caller show up
        // after notifyDataSetChanged.
        this.groupList = groupList;
    }

    public void setChildList(ArrayList<List<Device>> childList) {
        this.childList = childList;
    }

    public void setClickListener(MainRecycleViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callbacks a screen implements: one takes a row position, the other takes a group index, a
     * child index and the new tick.
     */
    public interface MainRecycleViewClickListener {
        void onItemClick(int position);

        void checkChild(int positionGroup, int positionChild, boolean isChecked);
    }
}
