/*
 * Lets the user tick rows from a fixed list of four Device entries, where relparam 1 to 4 show as
 * temperature, humidity, AQI and PM2.5, and returns one relparam to the caller. The setData extra
 * chooses the return: "1" puts it under yyData with YY_CODE, "2" under dsData with DS_CODE. The
 * isSelected map, keyed by row, is shared by the click listener and the adapter. checkNum counts
 * ticks to show or hide the confirm text, and index holds the 1-based row to return.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataAddActivity extends BaseActivity {

	private static final String TAG = DataAddActivity.class.getSimpleName();
	private TextView title_text, txt_dataQd;
	private ImageView back_img;
	private DataAddAdapter dataAddAdapter;
	private ListView dataListView;
	private List<Device> infoData;
	private List<Device> selectedData;
	/**
	 * Tick state for each row position. It is filled with false for every row so lookups can be
	 * unboxed safely.
	 */
	public Map<Integer, Boolean> isSelected;// 状态
	/**
	 * Number of rows currently ticked. When it drops to 0 the confirm text is hidden.
	 */
	private int checkNum;
	private Device device;
	private Device device1;
	private Device device2;
	private Device device3;
	private Device device4;
	private String res;
	/**
	 * 1-based row whose relparam is returned. It is 0 until a row is ticked, and each new tick
	 * replaces it.
	 */
	private int index;
	private static final int YY_CODE = 1;//预约
	private static final int DS_CODE = 2;//定时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dataaddlayout);
		loadViewLayout();
		findViewById();
		setListener();
		getDataAgain();

		
	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
		back_img = (ImageView) findViewById(R.id.back_bar);
		title_text = (TextView) findViewById(R.id.title_bar);
		title_text.setText("添加参数");
		txt_dataQd = (TextView) findViewById(R.id.add_data_qd);
		dataListView = (ListView) findViewById(R.id.data_list);
	}

	@Override
	protected void setListener() {
		back_img.setOnClickListener(this);
		txt_dataQd.setOnClickListener(this);
		dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row view carries its ViewHolder as its tag, so the checkbox can be toggled
				// directly.
				DataAddAdapter.ViewHolder holder = (DataAddAdapter.ViewHolder) view.getTag();

				holder.dataCheck.toggle(); // 每次点击，checkbox控件的isChecked()状态取反
				isSelected.put(position, Boolean.valueOf(holder.dataCheck.isChecked()));
				if (isSelected.get(position)) {
					txt_dataQd.setVisibility(View.VISIBLE);
					checkNum += 1;
					// The most recent tick wins. Ticking row position 1 and then position 3 leaves
					// index at 4.
					index = position+1;
					Log.i("Demo", "" + position);
					// Rebuilt on each tick, so it holds only the latest ticked item.
					selectedData = new ArrayList<Device>();
					selectedData.add(infoData.get(position));

				} else {
					checkNum -= 1;
					// Unticking the current choice rescans and keeps the last row still ticked.
					// With positions 0 and 2 ticked, index is 3; unticking 2 sets index to 1. If
					// no row is left ticked, index keeps the old value.
					if (index == position+1) {
						for (int i = 0; i < infoData.size(); i++) {
							if (isSelected.get(i)) {
								index = i+1;
							}
						}
					}
					if (checkNum==0) {
						txt_dataQd.setVisibility(View.INVISIBLE);
						
					}
					Log.i("Demo", "" + position);
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bar:
			finish();
			break;
		case R.id.add_data_qd:
			Device device = getDevice();
			// If res is neither "1" nor "2", the tap does nothing and the screen stays open.
			if (res.equals("1")) {
				Intent intent = getIntent();
				// The extras exist here, since res was read from them. The launch Intent is reused
				// as the result.
				Bundle bundle = intent.getExtras();
				bundle.putSerializable("yyData", device.getRelparam());
				Log.i("yyData", ""+device.getRelparam());
				intent.putExtras(bundle);
				setResult(YY_CODE, intent);
				finish();
			}else if (res.equals("2")) {
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				bundle.putSerializable("dsData", device.getRelparam());
				intent.putExtras(bundle);
				setResult(DS_CODE, intent);
				finish();
			}
			
			break;
		default:
			break;
		}

	}


	@Override
	protected void getDataAgain() {
		Intent intent = getIntent();
		// setData tells the confirm tap which result key and code to use.
		res = intent.getStringExtra("setData");
		infoData = new ArrayList<Device>();

		device1 = new Device();
		device1.setRelparam(1);
		infoData.add(device1);
		
		device2 = new Device();
		device2.setRelparam(2);
		infoData.add(device2);
		
		device3 = new Device();
		device3.setRelparam(3);

		infoData.add(device3);
		device4 = new Device();
		
		device4.setRelparam(4);
		infoData.add(device4);
		
		

		isSelected = new HashMap<Integer, Boolean>();
		// Every row starts unticked, matching the hidden confirm text.
		for (int i = 0; i < infoData.size(); i++) {
			isSelected.put(i,false);
		}

		dataAddAdapter = new DataAddAdapter(this);
		dataListView.setAdapter(dataAddAdapter);
		dataListView.setItemsCanFocus(false);
		// Rows keep no focus, so taps reach the list's item listener, which toggles the checkbox.
		dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}
	/**
	 * Wraps index in a fresh Device. With no tick yet, relparam is 0.
	 */
	private Device getDevice(){
		device =null;
		device = new Device();
		device.setRelparam(index);
		return device;
	}
	public class DataAddAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context context;

		public DataAddAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {

			return infoData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_dataadd, null);
				holder.dataCheck = (CheckBox) convertView
						.findViewById(R.id.checked_data);
				holder.dataNameTextView = (TextView) convertView
						.findViewById(R.id.data_name);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled, so the checkbox is reset from the map every time a row is bound.
			holder.dataCheck.setChecked(isSelected.get(position));
			// Picks the label from relparam. A value outside 1 to 4 would leave whatever text the
			// recycled row had.
			if (infoData.get(position).getRelparam()==1) {
				holder.dataNameTextView.setText("温度");
			}
			if (infoData.get(position).getRelparam()== 2) {
				holder.dataNameTextView.setText("湿度");
			}
			if (infoData.get(position).getRelparam()==3) {
				holder.dataNameTextView.setText("AQI");
			}
			if (infoData.get(position).getRelparam()==4) {
				holder.dataNameTextView.setText("PM2.5");
			}

			return convertView;
		}

		public class ViewHolder {
			public CheckBox dataCheck;
			TextView dataNameTextView;

		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Back closes the screen and returns false, so no result is set and super does not see
			// the key.
			return false;
			
		default:
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
