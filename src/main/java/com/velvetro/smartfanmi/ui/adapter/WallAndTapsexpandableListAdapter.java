/*
 * Drives an ExpandableListView of devices. Each group row is a Device from groupList, and its
 * children are the Device list at the same index in childList. Both lists start empty and are
 * replaced wholesale through setGroupList and setChildList, so childList must be at least as long
 * as groupList before the view asks for children. Group rows and child rows bind the same way: the
 * name, an icon chosen from the purpose id, and a check box reflecting isChecked. Each row's
 * holder is cached in its tag so recycled views skip the lookups.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.velvetro.smartfanmi.ui.activitys.WallAndTapsColDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class WallAndTapsexpandableListAdapter extends BaseExpandableListAdapter {

    private List<Device> groupList; //一级列表数据
    /**
     * Indexed by group position: entry i holds the children of groupList entry i.
     */
    private ArrayList<List<Device>> childList; //二级列表数据，该数据存放在一个二维数组中
    private Context context;
    private Device CurrentDevice;
    private LayoutInflater inflater;
    //点击事件
    private WallAndTapsColDeviceActivity clickListener;


    public WallAndTapsexpandableListAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
    }

    public WallAndTapsexpandableListAdapter(Context context, Device currentDevice) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        this.CurrentDevice = currentDevice;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }



    @Override
    public int getChildrenCount(int groupPosition) {
        //二级列表长度
        if (childList.get(groupPosition).size() != 0) {
            return childList.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) { //获取一级标签内容
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) { //获取二级标签内容
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so the same id appears under different groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Device group = groupList.get(groupPosition);
        final GroupHolder groupHolder;
        //优化ListView，如果convertView不为空，不需要重新设置控件的属性
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflated without a parent. The holder is stored as the tag so the else branch can
            // reuse the views already looked up.
            convertView = inflater.inflate(R.layout.master_group,null);
            groupHolder.textName = (TextView) convertView.findViewById(R.id.name);
            groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            groupHolder.cbItem = (CheckBox) convertView.findViewById(R.id.cb_item);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // A null group leaves a recycled row showing whatever it last displayed.
        if (group != null) {
            groupHolder.textName.setText(group.getDeviceName());
            int devPurImg = DevPurImgManage.getDevPurImg(group.getPurposeId());
            Drawable drawable = context.getResources().getDrawable(devPurImg);
            groupHolder.imageView.setImageDrawable(drawable);

            // The checked state is set in both directions because a recycled row may still carry
            // the previous group's state.
            if (group.isChecked()){
                groupHolder.cbItem.setChecked(true);
            } else {
                groupHolder.cbItem.setChecked(false);
            }

        }

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Goes through getChild, so both groupPosition and childPosition must be within range of
        // childList.
        final Device child = (Device) getChild(groupPosition, childPosition); //获取二级列表内容
        final ChildHolder childHolder;
        //优化ListView，如果convertView不为空，不需要重新设置控件的属性
        if (convertView == null) {
            childHolder = new ChildHolder();
            // Uses its own child layout but expects the same view ids as the group layout: name,
            // image and cb_item.
            convertView = inflater.inflate(R.layout.linkage_child, null);
            childHolder.textName = (TextView) convertView.findViewById(R.id.name);
            childHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            childHolder.cbItem = (CheckBox) convertView.findViewById(R.id.cb_item);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        if (child != null) {
            childHolder.textName.setText(child.getDeviceName());
            int devPurImg = DevPurImgManage.getDevPurImg(child.getPurposeId());
            Drawable drawable = context.getResources().getDrawable(devPurImg);
            childHolder.imageView.setImageDrawable(drawable);
            if (child.isChecked()){
                childHolder.cbItem.setChecked(true);
            } else {
                childHolder.cbItem.setChecked(false);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The list is stored by reference. These setters do not notify, so the owner must call
     * notifyDataSetChanged after replacing a list.
     */
    public void setGroupList(List<Device> groupList) {
        this.groupList = groupList;
    }

    /**
     * Must hold one entry per group, in group order, so that getChildrenCount and getChild line up
     * with groupList.
     */
    public void setChildList(ArrayList<List<Device>> childList) {
        this.childList = childList;
    }

    public void setClickListener(WallAndTapsColDeviceActivity clickListener) {
        this.clickListener = clickListener;
    }
    //自定义一个RecycleView的Item点击监听器
    public interface MainRecycleViewClickListener {
        /**
         * 大RecycleView中的item被点击，代表联动组
         * @param position 表示元素在列表总的位置
         */
        public void onItemClick(int position);

        /**
         * 子RecycleView的被选中或被取消选中
         * @param positionGroup 表示该联动组在列表总的位置
         * @param positionChild 表示该联动条件在列表中的位置
         * @param isChecked 被选中还是被取消选中
         */
        public void checkChild(int positionGroup, int positionChild, boolean isChecked);

    }

    /**
     * Caches a group row's views in the row's tag; ChildHolder does the same for child rows.
     */
    private class GroupHolder{
        TextView textName;
        ImageView imageView;
        CheckBox cbItem;
    }

    private class ChildHolder{
        TextView textName;
        ImageView imageView;
        CheckBox cbItem;
    }
}
