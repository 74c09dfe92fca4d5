/*
 * Backs a list view with a list of Device objects, drawing each row from item_orderdata with an
 * icon, the device name, its category and a master/slave label. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag. It picks an icon number by comparing the device
 * name with five string resources, then setChooseUI turns that number into a drawable. removeItem
 * changes the same list the adapter reads and then refreshes the view.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Never null after construction: a null argument becomes an empty ArrayList, so getCount
	 * returns 0. A non-null list is kept by reference, so changes the caller makes to it show on
	 * the next refresh.
	 */
	private List<Device> orderData;

	private LayoutInflater mInflater;

	public OrderAdapter(Context context, List<Device> orderData) {
		this.context = context;
		if (orderData != null) {
			this.orderData = orderData;
		} else {
			this.orderData = new ArrayList<Device>();
		}
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * The position must be in range, or List.get throws. A null element at that position is left
	 * in place and no refresh happens.
	 */
	public void removeItem(int position) {
		if (orderData.get(position) !=null) {
			orderData.remove(position);
			// Without this refresh the list would keep showing the removed row, and later rows
			// would be drawn from shifted positions.
			notifyDataSetChanged();				
		}
	}

	@Override
	public int getCount() {
		return orderData.size();
	}

	@Override
	public Object getItem(int position) {
		return orderData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same device gets a different id after an earlier row
		// is removed.
		return position;
	}
    /**
     * Caches the four child views of a row so findViewById runs only when the row is first
     * inflated, not on every scroll.
     */
    class ViewHolder {
    	ImageView iconImageView;
		TextView nickTextView;
		TextView typeTextView;
		TextView glTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_orderdata, null);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.pz_icon);
			holder.nickTextView = (TextView) convertView.findViewById(R.id.equip_nick_pz);
			holder.typeTextView = (TextView) convertView.findViewById(R.id.equip_type);
			holder.glTextView = (TextView) convertView.findViewById(R.id.pz_relate);
			convertView.setTag(holder);	
		}else{
			// A recycled row already holds its ViewHolder in its tag from the branch above.
			holder=(ViewHolder) convertView.getTag();
		}
		Device point = orderData.get(position);
		// Stays 0 when point is null or its name matches none of the five strings. Each later line
		// replaces the value only on a match, so a name equal to devicename_wenkongqi ends as 4.
		// If two resources had the same text, the later one would win.
		int iconType = 0;
		if (point != null) {
			iconType = context.getResources().getString(R.string.devicename_chazuo).equals(point.getDeviceName()) ? 1 : 0;
			iconType = context.getResources().getString(R.string.devicename_chapai).equals(point.getDeviceName()) ? 2 : iconType;
			iconType = context.getResources().getString(R.string.devicename_bigualu).equals(point.getDeviceName()) ? 3 : iconType;
			iconType = context.getResources().getString(R.string.devicename_wenkongqi).equals(point.getDeviceName()) ? 4 : iconType;
			iconType = context.getResources().getString(R.string.devicename_taideng).equals(point.getDeviceName()) ? 5 : iconType;
		}

		// For iconType 0, setChooseUI returns null, so a recycled row's old icon is cleared
		// instead of kept.
		holder.iconImageView.setImageDrawable(setChooseUI(context,iconType));
		
		// All three texts are reset so that a recycled row does not keep the previous device's
		// text.
		if (point == null) {
			holder.nickTextView.setText("");
			holder.typeTextView.setText("");
			holder.glTextView.setText("");
			return convertView;
		}
		holder.nickTextView.setText(point.getDeviceName());
		holder.typeTextView.setText(orderData.get(position).getCategory());
		// Only the value 1 gets the master-control label; 0 or any other value gets the other
		// label.
		if (point.getIsMasterControl() == 1) {
			holder.glTextView.setText("主控");
		} else {
			holder.glTextView.setText("从控");
		}

		return convertView;
	}

	
	/**
	 * Maps 1, 2, 3 and 5 to ic_home_zncz and 4 to ic_home_wsgz. Any other value returns null.
	 */
	private Drawable setChooseUI(Context context, int chooseType) {
		Drawable chooseDrawable = null;
		switch (chooseType) {
		case 1:
			chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
			break;
		case 2:
			chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
			break;
		case 3:
			chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
			break;
		case 4:
			chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_wsgz);
			break;
		case 5:
			chooseDrawable = context.getResources().getDrawable(R.drawable.ic_home_zncz);
			break;
		default:
			break;
		}
		return chooseDrawable;
   }
}
