/*
 * Shows a three-column grid of remote-controlled appliance kinds and, when one is tapped, opens
 * the brand or key setup screen for it. onCreate runs the setup hooks in a fixed order. It
 * registers with the activity manager, reads the "type" and "device" extras, looks up the views,
 * builds the parallel name and icon lists and the adapter, and finally attaches the listeners,
 * which need the adapter to exist. A tap that passes the adapter's debounce check starts two
 * animations on the cell and schedules a task 500 ms later. That task maps the cell's name to a
 * type code and opens the next screen with the device in the bundle. Errors during that task go
 * through the handler, so the toast is shown on the main thread.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.red.fans.AirBrandSelectActivity;
import com.velvetro.smartfanmi.utils.AnimationUtil;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchRemoteDeviceActivity extends BaseActivity {

	private final String TAG = SwitchRemoteDeviceActivity.class.getSimpleName() ;

	private RecyclerView recycleViewDevice;  // 展示的设备列表
	private SwitchDeviceAdapter switchDeviceAdapter;
	/**
	 * Parallel to bitmapList: index i names the appliance whose icon is bitmapList at i; initData
	 * fills both lists.
	 */
	private List<String> deviceNameList;
	private List<Integer> bitmapList ;
	private AppContext context;
	private ImageView back; // 返回
	/**
	 * The adapter sets both animators on each accepted tap, so they refer to the most recently
	 * tapped cell; both are null until the first tap.
	 */
	private ObjectAnimator animator ;
	private ObjectAnimator nopeAnimator;
	/**
	 * Read from the "type" extra; it is only checked for null before navigation.
	 */
	private String deviceType;
	private Device device; //当前设备

	private final int WHAT_SEND_ERROR_MESSAGE = 401;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; the
	 * timer task posts to it to show the toast from its background thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == WHAT_SEND_ERROR_MESSAGE)
			{
				ToastUtils.show("亲，正在开发...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_remote);
		// The order matters: loadViewLayout needs recycleViewDevice from findViewById, and
		// setListener needs the switchDeviceAdapter that loadViewLayout creates, otherwise it
		// throws a NullPointerException.
		processLogic();
		getDataAgain();
		findViewById();
		loadViewLayout();
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(animator != null && animator.isStarted())
		{
			animator.resume();
		}
		if(nopeAnimator != null && nopeAnimator.isStarted())
		{
			nopeAnimator.resume();
		}
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.iv_remote_back);
		recycleViewDevice = (RecyclerView) findViewById(R.id.rv_device_show);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);

		switchDeviceAdapter.setSwitchDeviceOnClick(new SwitchDeviceListener() {
			@Override
			public void switchOnclick(final int position) {

				// 延时500毫秒后再加载新的界面
				Timer timer = new Timer();
				// Timer runs the task on its own background thread after 500 ms, which gives the
				// tap animations time to play; each tap creates a new Timer.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// If either extra is missing, navigation stops with a toast and the
						// activity stays open.
						if(deviceType == null || device == null)
						{
							mHandler.sendEmptyMessage(WHAT_SEND_ERROR_MESSAGE);
							return;
						}

						String deviceName = deviceNameList.get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("device", device);

						// Mapping takes two steps: the displayed name picks a key, and the key
						// picks the type code and the target screen. For example, tapping position
						// 2 reads "电视机", which gives key 1, so the bundle gets type "05" and the
						// brand selection screen opens.
						int key = -1;
						switch (deviceName)
						{
							case "风扇":
							{
								key = 0;
								break;
							}
							case "电视机":
							{
								key = 1;
								break;
							}
							case "网络电视":
							{
								key = 2;
								break;
							}
							case "机顶盒":
							{
								key = 3;
								break;
							}
							case "空调":
							{
								key = 4;
								break;
							}
						}

						switch (key)
						{
							case 0:
							{
								bundle.putString("type","02");
								pushActivity(AirBrandSelectActivity.class,bundle);
								break;
							}
							case 1:
							{
								bundle.putString("type","05");
								pushActivity(AirBrandSelectActivity.class,bundle);
								break;
							}
							case 2:
							{
								bundle.putString("type","8448");
								pushActivity(AirBrandSelectActivity.class,bundle);
								break;
							}
							case 3:
							{
								bundle.putString("type","03");
								pushActivity(AirBrandSelectActivity.class,bundle);
								break;
							}
							case 4:
							{
								bundle.putString("type","06");
								pushActivity(ChangeAirTypeAndRedcodeKeyActivity.class,bundle);
								break;
							}
							// A name outside the five known ones leaves key at -1, so the user
							// sees the toast and this screen closes.
							default:
							{
								mHandler.sendEmptyMessage(WHAT_SEND_ERROR_MESSAGE);
								finish();
							}

						}
					}
				},500);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Adds this activity to the list held by the shared ActivityManager singleton.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void getDataAgain() {
		// Requires an extras bundle on the launching intent, because getExtras returns null
		// without one. A missing key leaves its field null, and the tap handler reports that case.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		deviceType = bundle.getString("type");
		device = (Device)bundle.getSerializable("device");
	}

	@Override
	protected void loadViewLayout() {
		context = AppContext.getInstance();
		initData();
		switchDeviceAdapter = new SwitchDeviceAdapter(context , deviceNameList ,bitmapList);
		// With three columns, the four entries fill one full row and one cell of the next row.
		recycleViewDevice.setLayoutManager(new GridLayoutManager(context ,3));
		recycleViewDevice.setAdapter(switchDeviceAdapter);
		// With a space of 0, every side offset of every cell is 0 px.
		recycleViewDevice.addItemDecoration(new SpaceItemDecoration(0));
	}

	private void initData()
	{
		// Both lists must keep the same length and order, because onBindViewHolder indexes both
		// with one position while getItemCount uses only the name list.
		deviceNameList = new ArrayList<String>();
		deviceNameList.add("机顶盒");
		deviceNameList.add("网络电视");
		deviceNameList.add("电视机");
		deviceNameList.add("风扇");

		bitmapList = new ArrayList<Integer>();
		bitmapList.add(R.drawable.ic_jdh);
		bitmapList.add(R.drawable.ic_ydj);
		bitmapList.add(R.drawable.ic_tv);
		bitmapList.add(R.drawable.ic_fs);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.iv_remote_back)
		{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			// Back finishes the activity and returns false instead of passing the key to the
			// superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callback that the adapter uses to pass the tapped position to the activity.
	 */
	private interface SwitchDeviceListener
	{
		public void switchOnclick(int position);
	}

	// 适配器
	class SwitchDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private List<String> list;
		private List<Integer> bitmapList;
		private SwitchDeviceListener switchDeviceListener;
		private boolean clickState = false;
		private Context context;

		public SwitchDeviceAdapter(Context context , List<String> list, List<Integer> bitmapList)
		{
			this.context = context;
			this.list = list;
			this.bitmapList = bitmapList;
		}

		private void setSwitchDeviceOnClick(SwitchDeviceListener switchDeviceListener)
		{
			this.switchDeviceListener = switchDeviceListener;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote_switch, null);
			return new ViewHodler(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder , final int position) {
			final ViewHodler viewHodler = (ViewHodler)holder;
			viewHodler.tvDeviceName.setText(list.get(position));
			viewHodler.ivDeviceImg.setImageResource(bitmapList.get(position));
			viewHodler.llDeviceItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap triggers navigation and animation only when ButtonUtils accepts it for
					// the id R.id.ll_item with a 2000 ms window; every cell passes that same id.
					if(!ButtonUtils.isFastDoubleClick(R.id.ll_item, 2000))
					{
						// The listener is called before the animations start, but its work is
						// delayed 500 ms by the timer, so the animation plays first.
						switchDeviceListener.switchOnclick(position);
						// Overwrites the activity's animator fields from any earlier tap;
						// setRepeatCount(1) makes each animation run twice.
						animator = AnimationUtil.tada(viewHodler.itemView);
						animator.setRepeatCount(1);
						nopeAnimator = AnimationUtil.nope(viewHodler.itemView);
						nopeAnimator.setRepeatCount(1);
						animator.start();
						nopeAnimator.start();
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// The count follows the name list only.
			return list.size();
		}
	}

	class ViewHodler extends RecyclerView.ViewHolder
	{
		private ImageView ivDeviceImg;
		private TextView tvDeviceName;
		private LinearLayout llDeviceItem;
		private LinearLayout ll_lines;
		public ViewHodler(View view)
		{
			super(view);
			ivDeviceImg = (ImageView)view.findViewById(R.id.device_img);
			tvDeviceName = (TextView)view.findViewById(R.id.tv_devicename);
			llDeviceItem = (LinearLayout)view.findViewById(R.id.ll_item);
			ll_lines = (LinearLayout)view.findViewById(R.id.ll_lines);
		}
	}

	class SpaceItemDecoration extends RecyclerView.ItemDecoration
	{
		int mSpace;
		public SpaceItemDecoration(int space) {
			mSpace = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.left = mSpace;
			outRect.right = mSpace;
			outRect.bottom = mSpace;
			outRect.top = mSpace;
		}
	}
}
