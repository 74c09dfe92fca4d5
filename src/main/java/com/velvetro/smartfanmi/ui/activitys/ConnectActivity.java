/*
 * Shows a three-level pick list in one ListView. The first list appears at start, and any tap
 * swaps in the second list, then the third, by replacing the adapter. step records which list is
 * showing. The tapped position is not used, and taps on the third list do nothing. The top-left
 * image closes the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.adapter.ConnectAdapter;

import java.util.ArrayList;

public class ConnectActivity extends FragmentActivity implements View.OnClickListener {

	private ListView lv_connect;
	private ArrayList<String> data = null;
	private ArrayList<String> data1 = null;
	private ArrayList<String> data2 = null;
	/**
	 * Which list is showing: 0 for the first, 1 for the second, 2 for the third. It only moves
	 * forward.
	 */
	private int step = 0;
	private ImageView iv_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectlayout);

		data = new ArrayList<String>();
		data1 = new ArrayList<String>();
		data2 = new ArrayList<String>();

		data.add("湿度");
		data.add("温度");
		data.add("光度");

		data1.add("温度测量仪");

		data2.add("壁挂炉");
		data2.add("电暖扇");

		initView();
		initListener();

		lv_connect.setAdapter(new ConnectAdapter(this, data));
	}

	private void initListener() {
		iv_close.setOnClickListener(this);
	}

	private void initView() {
		lv_connect = (ListView) findViewById(R.id.lv_connect);
		iv_close = (ImageView) findViewById(R.id.iv_left_top);

		lv_connect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each tap moves one level deeper. At step 2 neither branch matches, so the list
				// stays.
				if (step == 0) {
					lv_connect.setAdapter(new ConnectAdapter(
							ConnectActivity.this, data1));
					step = 1;
				} else if (step == 1) {
					lv_connect.setAdapter(new ConnectAdapter(
							ConnectActivity.this, data2));
					step = 2;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_top:
			finish();
			break;

		default:
			break;
		}

	}

}
