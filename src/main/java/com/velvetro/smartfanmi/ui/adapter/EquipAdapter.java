/*
 * Backs a list view of ReDevice entries, one row per list element. Each row's views are reused
 * through a ViewHolder stored as the row's tag, and only the home text view is filled, with the
 * entry's home id.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.ReDevice;

import java.util.ArrayList;
import java.util.List;

public class EquipAdapter extends BaseAdapter
{
	
	private List<ReDevice> sbData;
	private Context context;
	private LayoutInflater mInflater;

	public EquipAdapter(Context context, List<ReDevice> sbData)
	{

		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0.
		if (sbData != null)
		{
			this.sbData = sbData;
		}
		else
		{
			this.sbData = new ArrayList<ReDevice>();
		}
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount()
	{
		return sbData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return sbData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are looked up once per inflated row and recovered from the tag when the row is
		// recycled.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_accreditequip, null);
			holder.equipImageView = (ImageView) convertView.findViewById(R.id.equip_icon);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.equip_nick);
			holder.homeTextView = (TextView) convertView.findViewById(R.id.equip_home);

            convertView.setTag(holder);
        }
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		//=========数据处理==========//

		holder.homeTextView.setText(sbData.get(position).getHomeId());

		return convertView;
	}

	class ViewHolder
	{
		ImageView equipImageView;
		TextView nameTextView;
		TextView homeTextView;
	}

}
