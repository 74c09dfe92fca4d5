/*
 * Shows one row per monthly history record, with a month label and a maximum/minimum line, backed
 * by either a humidity list or a temperature list. The bCompany flag (default true) and whether
 * the device's home id is "-1" together decide which list is read and whether the labels end in %
 * or ℃. getItemCount applies the same rule, so the row count matches the list being bound. Data
 * arrives through one of two constructors or through the setHumidityData/setTempData setters, and
 * row taps are forwarded through OnRecylerItemClick.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;

import java.sql.SQLException;
import java.util.List;

public class TempHumidityHistoryRVAdapter extends
		RecyclerView.Adapter {

	/**
	 * true selects humidity rows read from mData. false selects temperature labels, read from
	 * mData when the device's home id is "-1" and from mDataTemp otherwise.
	 */
	private Boolean bCompany = true;
	private List<HirHumidty> mData;
	private List<HirTemp> mDataTemp;
	private Context context;
	private OnRecylerItemClick onRecylerItemClick;
	/**
	 * Holds the most recently bound holder; each bind overwrites it.
	 */
	private ViewHolder vh;
	private Device device;

	/**
	 * Humidity constructor: context stays null and mDataTemp is unset. This instance therefore
	 * needs bCompany true, or a device with home id "-1", unless setTempData supplies a
	 * temperature list.
	 */
	public TempHumidityHistoryRVAdapter(List<HirHumidty> data, Device device2) {
		super();
		mData = data;
		this.device = device2;
	}

	/**
	 * Temperature constructor: mData stays null. Since bCompany starts true, setTypeCompany(false)
	 * must be called before rows can come from this list.
	 */
	public TempHumidityHistoryRVAdapter(Context context, List<HirTemp> data,
										Device device) {
		super();
		mDataTemp = data;
		this.context = context;
		this.device = device;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_powerhistory_rv, parent, false);

		return new ViewHolder(view);
	}

	public void setOnRecylerItemClick(OnRecylerItemClick onRecylerItemClick) {
		this.onRecylerItemClick = onRecylerItemClick;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		vh = (ViewHolder) holder;
		// The month label is the first seven characters of the record date, so dates must be at
		// least that long. It reads the same list that the values below are taken from.
		String date = !(bCompany || (device != null && device.getHomeId().equals("-1")))
				? mDataTemp.get(position).getRecordDate().substring(0, 7) : mData.get(position)
				.getRecordDate().substring(0, 7);
		vh.month.setText(date);
		StringBuffer s1;
		StringBuffer s2;

		// Humidity values come through getters named for temperature. For example, a maximum of 65
		// yields 最高湿度：65%.
		if (bCompany) {
			if (device == null || !device.getHomeId().equals("-1")) {

				s1 = new StringBuffer("最高湿度：" + mData.get(position).getMaxTemp()
						+ "%");
				s2 = new StringBuffer("最低湿度：" + mData.get(position).getMinTemp()
						+ "%");
			} else {
				s1 = new StringBuffer("最高湿度：" + mData.get(position).getMaxTemp()
						+ "%");
				s2 = new StringBuffer("最低湿度：" + mData.get(position).getMinTemp()
						+ "%");
			}

		} else {

			// With bCompany false, a device in home "-1" still reads its temperature figures from
			// mData, which matches the list the month label uses.
			if (device != null && device.getHomeId().equals("-1")) {
				s1 = new StringBuffer("最高温度：" + mData.get(position).getMaxTemp()
						+ "℃");
				s2 = new StringBuffer("最低温度：" + mData.get(position).getMinTemp()
						+ "℃");
			} else {
				s1 = new StringBuffer("最高温度：" + mDataTemp.get(position).getMaxTemp()
						+ "℃");
				s2 = new StringBuffer("最低温度：" + mDataTemp.get(position).getMinTemp()
						+ "℃");
			}

		}

		vh.sumpower.setText(s1);
		vh.peakpower.setText(s2);

		vh.month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * Uses the same list choice as onBindViewHolder. The chosen list must be non-null, or this
	 * call throws.
	 */
	@Override
	public int getItemCount() {
		int size = 0;
		if (bCompany) {
			size = mData.size();
		} else {
			if (device != null && device.getHomeId().equals("-1")) {
				size = mData.size();
			} else {
				size = mDataTemp.size();
			}
		}
		return size;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView month;
		public TextView sumpower;
		public TextView peakpower;
		public ImageView checkmonth;

		public ViewHolder(View itemView) {
			super(itemView);
			month = (TextView) itemView.findViewById(R.id.item_powerhistory_month);
			sumpower = (TextView) itemView.findViewById(R.id.item_powerhistory_sumpower);
			peakpower = (TextView) itemView.findViewById(R.id.item_powerhistory_peakpower);
			checkmonth = (ImageView) itemView.findViewById(R.id.item_powerhistory_check);
			// getLayoutPosition is read at click time, so the reported index follows the current
			// layout rather than the bind-time position. Any SQLException thrown by the callback
			// is printed and swallowed.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (onRecylerItemClick != null) {
							onRecylerItemClick.onItemClick(getLayoutPosition());
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Changes which list the rows come from. The owner must notify the adapter so the count is
	 * read again.
	 */
	public void setTypeCompany(boolean bCompany) {
		this.bCompany = bCompany;
	}

	/**
	 * Replaces the device as well as the list, because the device's home id also controls which
	 * list is selected.
	 */
	public void setHumidityData(List<HirHumidty> mData, Device device) {
		this.device = device;
		this.mData = mData;
	}

	public void setTempData(List<HirTemp> mDataTemp, Device device) {
		this.device = device;
		this.mDataTemp = mDataTemp;
	}
}
