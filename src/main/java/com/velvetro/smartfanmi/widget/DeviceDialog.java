/*
 * Builds a full-width settings menu for one device that drops from the top of the screen. Its rows
 * are shown, hidden and relabelled from a socket flag and an integer tag, and each row tap is
 * passed to a single-method listener before the menu closes. Callers set the flag, the tag and the
 * device, and register listeners through the setOn... methods. onCreate inflates the layout, then
 * runs initView, which reads the flag, tag and device once, and then setListener, which routes
 * every row to onClick. onClick matches the tapped view's id to its listener, calls it, and
 * dismisses the dialog.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeDeviceTypeListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnDeviceFloatValueSettingListener;
import com.velvetro.smartfanmi.listener.OnDeviceLinkageDelaySettingListener;
import com.velvetro.smartfanmi.listener.OnDeviceLinkageSettingListener;
import com.velvetro.smartfanmi.listener.OnDiagnosisDeviceSettingListener;
import com.velvetro.smartfanmi.listener.OnPumpsAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;

/**
 * Acts as the shared click listener for its own rows, so all tap handling goes through the single
 * onClick switch.
 */
public class DeviceDialog extends Dialog implements View.OnClickListener {

	private Context context;
	//删除设备
	private View lvRemoveDevice;
	private RelativeLayout rlRemoveRelDevice;

	//设置关联
	private RelativeLayout rlSetRelDevice;
	private View lvSetDevice;

	private RelativeLayout rl_air_chaneg_device;
	private RelativeLayout  rl_net_grouping;
	private RelativeLayout rl_net_changer;
	// 修改通道选择
	private RelativeLayout rlAlterPorsDevice;
	//标题
	private RelativeLayout rlTitleRelDevice;
	private ImageView ivCancelPop;

	private boolean isVisble = false;
	/**
	 * Starts true, so a dialog whose mode is never set takes the socket branch of initView and
	 * ignores fenshuiqiTag.
	 */
	private boolean isSocketVisble = true;
	private OnRemoveRelDeviceListener removeRelDeviceListener;
	private OnAlterPorsDeviceListener alterPorsDeviceListener;

	private OnCreateRelDeviceListener createRelDeviceListener;
	private OnChengeDeviceTypeListener OnChengeDeviceTypeListener;
	private OnChengeNetGroupingListener OnChengeNetGroupingListener;
	private View line;
	private TextView tvAlterPors;
	private TextView rl_chaneg_device_text;
	private TextView rl_net_grouping_text;
	private TextView rl_net_changer_text;
	private TextView  tv_addfenshuiqi;
	/**
	 * Selects a case in initView's switch when not in socket mode. The default 0 matches no case,
	 * which leaves only the base rows that the non-socket branch switches on.
	 */
	private int fenshuiqiTag = 0;

	private RelativeLayout rl_device_dialog_linkage;
	private OnDeviceLinkageSettingListener onDeviceLinkageSettingListener;

	private RelativeLayout rl_device_dialog_linkage_delay;
	private OnDeviceLinkageDelaySettingListener onDeviceLinkageDelaySettingListener;

	private View lv_air_remove_device;
	private View net_changer_line;
	private OnChangerNetListener  onChangerNetListener;
	private TextView tv_device_dialog_linkage;
	private View rl_device_dialog_linkage_delay_line;
	private RelativeLayout rl_device_dialog_abnormal;
	private OnDeviceAbnormalSettingListener onDeviceAbnormalSettingListener;
	private View  view_device_dialog_abnormal_line;
	private TextView tv_device_dialog_abnormal;
	private RelativeLayout rl_device_dialog_float_setting;
	private View view_device_dialog_float_setting_line;
	private OnDeviceFloatValueSettingListener  onDeviceFloatValueSettingListener;
	private RelativeLayout rl_device_dialog_pumps_abnormal_setting;
	private View view_device_dialog_pumps_abnormal_line;
	private OnPumpsAbnormalSettingListener  onPumpsAbnormalSettingListener;
	private RelativeLayout rl_device_dialog_diagnosis_setting;
	private View view_device_dialog_diagnosis_line;
	/**
	 * Read only by tag cases 10 and 15, which show the linkage row when this device's pid model
	 * equals "24". It may stay null; both cases check for that before reading it.
	 */
	private Device mDevice;
	private OnDiagnosisDeviceSettingListener  onDiagnosisDeviceSettingListener;

	public DeviceDialog(Context context) {
		super(context);
	}
	/**
	 * Applies a theme resource to the dialog window. Socket mode stays at its default of true
	 * unless setSocketVisble is called before the first show.
	 */
	public DeviceDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	/**
	 * Fixes socket or non-socket mode at construction, which has the same effect as calling
	 * setSocketVisble before the dialog is first shown.
	 */
	public DeviceDialog(Context context, boolean isSocket) {
		super(context);
		this.context = context;
		setSocketVisble(isSocket);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById below looks up a view
		// in it.
		setContentView(R.layout.device_dialog_layout);
		Window window = getWindow();
		// Top gravity combined with match-parent width and wrap-content height gives a strip
		// across the top of the screen that is only as tall as its visible rows. The window
		// animation style is applied to that strip.
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		//设置显示动画
		window.setWindowAnimations(R.style.dialogStyletop);
		// initView has to run first: setListener registers clicks on the fields it fills, and
		// those fields would still be null if the order were swapped.
		initView();
		setListener();
	}

	/**
	 * Looks up every row, separator and label, then applies the mode and tag rules once. Changes
	 * to the flag, tag or device made after the first show are not reflected, because a Dialog
	 * runs onCreate only once.
	 */
	void initView(){
		rlTitleRelDevice = (RelativeLayout) findViewById(R.id.rl_title_device);
		ivCancelPop = (ImageView) findViewById(R.id.iv_cancel_pop);

		rlSetRelDevice = (RelativeLayout) findViewById(R.id.rl_setrel_device);
		rl_net_changer = (RelativeLayout) findViewById(R.id.rl_net_changer);
		rlAlterPorsDevice = (RelativeLayout) findViewById(R.id.rl_alter_pors_device);
		rlRemoveRelDevice = (RelativeLayout) findViewById(R.id.rl_remove_rel_device);
		rl_air_chaneg_device = (RelativeLayout) findViewById(R.id.rl_air_chaneg_device);
		rl_chaneg_device_text = (TextView) findViewById(R.id.rl_chaneg_device_text);
		rl_net_grouping_text = (TextView) findViewById(R.id.rl_net_grouping_text);
		rl_net_grouping = (RelativeLayout) findViewById(R.id.rl_net_grouping);
		rl_device_dialog_linkage = (RelativeLayout) findViewById(R.id.rl_device_dialog_linkage);

		lvRemoveDevice = findViewById(R.id.lv_remove_device);
		lvSetDevice = findViewById(R.id.lv_set_device);
		lv_air_remove_device = findViewById(R.id.lv_air_remove_device);
		net_changer_line = findViewById(R.id.net_changer_line);

		tvAlterPors = (TextView) findViewById(R.id.tv_alter_pors);

		tv_addfenshuiqi = (TextView) findViewById(R.id.tv_addfenshuiqi);
		rl_net_changer_text = (TextView) findViewById(R.id.rl_net_changer_text);
		tv_device_dialog_linkage = (TextView) findViewById(R.id.tv_device_dialog_linkage);
		rl_device_dialog_linkage_delay_line = findViewById(R.id.rl_device_dialog_linkage_delay_line);
		view_device_dialog_abnormal_line = findViewById(R.id.view_device_dialog_abnormal_line);
		view_device_dialog_float_setting_line = findViewById(R.id.view_device_dialog_float_setting_line);
		view_device_dialog_pumps_abnormal_line = findViewById(R.id.view_device_dialog_pumps_abnormal_line);
		view_device_dialog_diagnosis_line = findViewById(R.id.view_device_dialog_diagnosis_line);
		rl_device_dialog_linkage_delay = (RelativeLayout) findViewById(R.id.rl_device_dialog_linkage_delay);
		rl_device_dialog_abnormal = (RelativeLayout) findViewById(R.id.rl_device_dialog_abnormal);
		rl_device_dialog_float_setting = (RelativeLayout) findViewById(R.id.rl_device_dialog_float_setting);
		rl_device_dialog_pumps_abnormal_setting = (RelativeLayout) findViewById(R.id.rl_device_dialog_pumps_abnormal_setting);
		rl_device_dialog_diagnosis_setting =  (RelativeLayout) findViewById(R.id.rl_device_dialog_diagnosis_setting);

		tv_device_dialog_abnormal = (TextView) findViewById(R.id.tv_device_dialog_abnormal);
		line = findViewById(R.id.net_grouping_line);

		// Socket mode keeps only the alter row of the four base rows and hides the set and remove
		// rows together with their separators.
		if(isSocketVisble){//socket (一控一)
			rlSetRelDevice.setVisibility(View.GONE);
			rlRemoveRelDevice.setVisibility(View.GONE);
			lvSetDevice.setVisibility(View.GONE);
			rlAlterPorsDevice.setVisibility(View.VISIBLE);
			lvRemoveDevice.setVisibility(View.GONE);
		}

		// Shows all four base rows and their two separators first, so each tag case below only has
		// to hide or relabel the items that differ. For example, tag 7 ends with only the remove
		// row visible of those four, and both separators and the set and alter rows gone.
		if(!isSocketVisble){

			rlSetRelDevice.setVisibility(View.VISIBLE);
			rlRemoveRelDevice.setVisibility(View.VISIBLE);
			lvSetDevice.setVisibility(View.VISIBLE);
			rlAlterPorsDevice.setVisibility(View.VISIBLE);
			lvRemoveDevice.setVisibility(View.VISIBLE);


			// Rows and labels that a case does not touch keep the visibility and text that
			// device_dialog_layout gives them.
			switch (fenshuiqiTag) {
				case 1://空开
					rlSetRelDevice.setVisibility(View.GONE);

					// Tag 1 shows the most rows: abnormal, diagnosis, float, pump protection,
					// linkage and linkage delay, and the net grouping row. It hides the set,
					// type-change and alter rows, and relabels four text views and the linkage
					// label from string resources.
					abnormalStateSetting(true ,1);
					showDiagnosisSetting(true);

					view_device_dialog_float_setting_line.setVisibility(View.VISIBLE);
					view_device_dialog_pumps_abnormal_line.setVisibility(View.VISIBLE);

					rl_device_dialog_float_setting.setVisibility(View.VISIBLE);
					rl_device_dialog_pumps_abnormal_setting.setVisibility(View.VISIBLE);
					rl_device_dialog_linkage_delay_line.setVisibility(View.VISIBLE);
					rl_device_dialog_linkage_delay.setVisibility(View.VISIBLE);
					rl_device_dialog_linkage.setVisibility(View.VISIBLE);
					lv_air_remove_device.setVisibility(View.VISIBLE);
					rl_air_chaneg_device.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.GONE);
					lvRemoveDevice.setVisibility(View.GONE);
					rl_net_grouping.setVisibility(View.VISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_wall_state);
					tvAlterPors.setText(R.string.setting_menu_wall_linkage);
					rl_net_grouping_text.setText(R.string.setting_menu_wall_threshold);
					rl_net_changer_text.setText(R.string.setting_menu_wall_run_power);
					tv_device_dialog_linkage.setText(R.string.changerNet);
					break;
				case 2://红外分水器
					// Tag 2 adds the abnormal and diagnosis rows to the base rows and relabels one
					// text view.
					abnormalStateSetting(true , 2);
					showDiagnosisSetting(true);

					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_wall_linkage);
					break;
				case 3:// 继电器
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.VISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_col_red);
					tvAlterPors.setText(R.string.setting_menu_red_code);
					break;
				case 4://切换进水出水继电器
					// Passing 4 also changes the abnormal row's title to the float-value string.
					// The grouping separator is set INVISIBLE, so it keeps its space while the
					// grouping row itself is removed with GONE.
					abnormalStateSetting(true ,4);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.VISIBLE);
					line.setVisibility(View.INVISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_col_red);
					tvAlterPors.setText(R.string.setting_menu_red_code);
					rl_chaneg_device_text.setText(R.string.setting_menu_dev_purpose);
					rl_net_grouping_text.setText(R.string.setting_menu_air_use_type);
					lv_air_remove_device.setVisibility(View.VISIBLE);
					rl_air_chaneg_device.setVisibility(View.VISIBLE);
					rl_net_grouping.setVisibility(View.GONE);
					break;
				case 5://连接通道
					rlRemoveRelDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.GONE);
					rl_air_chaneg_device.setVisibility(View.GONE);
					break;
				case 6://窗帘
					// Tag 6 shows the abnormal row and makes the grouping separator visible while
					// hiding the grouping row itself, and relabels the grouping text even though
					// that row is hidden.
					abnormalStateSetting(true , 6);
					line.setVisibility(View.VISIBLE);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.VISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_taps_open_type);
					tvAlterPors.setText(R.string.setting_menu_dev_purpose);
					rl_net_grouping.setVisibility(View.GONE);
					rl_net_grouping_text.setText(R.string.setting_menu_wall_linkage);
					break;
				case  7://温度采样偏离
					rlSetRelDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					// Tags 7, 9, 10, 14 and 16 set literal text here, whereas the other tags take
					// their labels from string resources.
					tv_addfenshuiqi.setText("温度采集偏离设置");
					lvSetDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.GONE);
					lvRemoveDevice.setVisibility(View.GONE);
					break;
				case 8://（自定义名字)
					rlAlterPorsDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.GONE);
					rl_air_chaneg_device.setVisibility(View.GONE);
					break;
				case 9://开关配置分组
					rlSetRelDevice.setVisibility(View.GONE);

					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);

					tv_addfenshuiqi.setText("配置左开关分组");
					tvAlterPors.setText("配置右开关分组");
					break;
				case 10://温度，湿度关联控制主控
					rlSetRelDevice.setVisibility(View.GONE);
					lvSetDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);

					tv_addfenshuiqi.setText("湿度---主控关联配置");
					tvAlterPors.setText("温度---主控关联配置");

					lvRemoveDevice.setVisibility(View.GONE);
					// The linkage row and its separator appear only when a device has been set and
					// its pid model equals "24". Otherwise they keep their layout default.
					if(mDevice != null && mDevice.getPidModel().equals("24")){
						rl_device_dialog_linkage_delay_line.setVisibility(View.VISIBLE);
						rl_device_dialog_linkage.setVisibility(View.VISIBLE);
						tv_device_dialog_linkage.setText(R.string.setting_menu_dev_purpose);
					}
					break;
				case  11://绑定组件
					rlRemoveRelDevice.setVisibility(View.GONE);
					rlSetRelDevice.setVisibility(View.GONE);
					lvSetDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.GONE);
					break;
				case  12://（修改通道名称+删除功能）窗帘2  关联双路继电器
					lvSetDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.VISIBLE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.GONE);

					tv_addfenshuiqi.setText(R.string.setting_menu_taps_open_type);
					tvAlterPors.setText(R.string.setting_menu_dev_purpose);
					rl_net_grouping.setVisibility(View.GONE);
					rl_net_grouping_text.setText(R.string.setting_menu_wall_linkage);
					break;
				case 13://2路空开
					lvSetDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					rlSetRelDevice.setVisibility(View.GONE);

					tv_addfenshuiqi.setText(R.string.setting_menu_taps_open_type);
					tvAlterPors.setText(R.string.setting_menu_dev_purpose);
					rl_net_grouping.setVisibility(View.GONE);
					rl_net_grouping_text.setText(R.string.setting_menu_wall_linkage);
					break;
				// Tag 14 leaves only the alter row of the four base rows, and also shows the
				// type-change row with a lock or unlock label and the linkage row with its
				// separator.
				case 14:
					rlSetRelDevice.setVisibility(View.GONE);
					lvSetDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					tvAlterPors.setText("变更温控设置范围");
					rlRemoveRelDevice.setVisibility(View.GONE);
					rl_air_chaneg_device.setVisibility(View.VISIBLE);
					rl_chaneg_device_text.setText("锁屏/解锁");
					lv_air_remove_device.setVisibility(View.VISIBLE);
					rl_device_dialog_linkage_delay_line.setVisibility(View.VISIBLE);
					rl_device_dialog_linkage.setVisibility(View.VISIBLE);
					tv_device_dialog_linkage.setText(R.string.setting_menu_dev_purpose);
					break;
				case 15://窗帘  关联双路继电器
					// Tag 15 shows the abnormal row and keeps only the set row of the four base
					// rows visible. It then applies the same pid model "24" linkage rule as tag
					// 10.
					abnormalStateSetting(true , 15);
					line.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.GONE);
					rlSetRelDevice.setVisibility(View.VISIBLE);
					tv_addfenshuiqi.setText(R.string.setting_menu_taps_open_type);
					tvAlterPors.setText(R.string.setting_menu_dev_purpose);
					rl_net_grouping.setVisibility(View.GONE);
					rl_net_grouping_text.setText(R.string.setting_menu_wall_linkage);

					if(mDevice != null && mDevice.getPidModel().equals("24")){
						rl_device_dialog_linkage_delay_line.setVisibility(View.VISIBLE);
						rl_device_dialog_linkage.setVisibility(View.VISIBLE);
						tv_device_dialog_linkage.setText(R.string.setting_menu_dev_purpose);
					}

					break;
				// Tag 16 matches tag 14 in its alter and type-change rows, but it hides the
				// linkage delay separator and does not show the linkage row.
				case 16:
					rlSetRelDevice.setVisibility(View.GONE);
					lvSetDevice.setVisibility(View.GONE);
					rlRemoveRelDevice.setVisibility(View.GONE);
					rl_device_dialog_linkage_delay_line.setVisibility(View.GONE);
					rlAlterPorsDevice.setVisibility(View.VISIBLE);
					tvAlterPors.setText("变更温控设置范围");
					rl_air_chaneg_device.setVisibility(View.VISIBLE);
					rl_chaneg_device_text.setText("锁屏/解锁");
					lv_air_remove_device.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * This must be called before the first show() to take effect, because initView reads it only
	 * during onCreate.
	 */
	public void setSocketVisble(boolean isSocketVisble) {
		this.isSocketVisble = isSocketVisble;
	}

	/**
	 * Like setSocketVisble, this is read only during onCreate. It matters only when socket mode is
	 * false.
	 */
	public void setFenshuiqiTag(int fenshuiqiTag) {
		this.fenshuiqiTag = fenshuiqiTag;
	}

	/**
	 * Registers all thirteen clickable views, including rows that initView has hidden. A view set
	 * to GONE takes no taps, so those registrations do nothing while the view stays hidden.
	 */
	private void setListener(){
		ivCancelPop.setOnClickListener(this);
		rlSetRelDevice.setOnClickListener(this);
		rlAlterPorsDevice.setOnClickListener(this);
		rlRemoveRelDevice.setOnClickListener(this);
		rl_air_chaneg_device.setOnClickListener(this);
		rl_net_grouping.setOnClickListener(this);
		rl_net_changer.setOnClickListener(this);
		rl_device_dialog_linkage.setOnClickListener(this);
		rl_device_dialog_linkage_delay.setOnClickListener(this);
		rl_device_dialog_abnormal.setOnClickListener(this);
		rl_device_dialog_float_setting.setOnClickListener(this);
		rl_device_dialog_pumps_abnormal_setting.setOnClickListener(this);
		rl_device_dialog_diagnosis_setting.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each branch calls its listener without a null check, so a row that can be visible needs
		// its listener registered before the user can tap it.
		switch (v.getId()) {
			//移除关联
			case R.id.rl_remove_rel_device:
				removeRelDeviceListener.OnRemoveRelDevice();
				break;
			// 修改关联
			case R.id.rl_alter_pors_device:
				alterPorsDeviceListener.OnAlterPorsDevice();
				break;
			//设置关联
			case R.id.rl_setrel_device:
				createRelDeviceListener.OnCreateRelDevice();
				break;
			//改变类型
			case R.id.rl_air_chaneg_device:
				OnChengeDeviceTypeListener.OnChengeDeviceType();
				break;
			//改变分组
			case R.id.rl_net_grouping:
				OnChengeNetGroupingListener.OnChengeNetGrouping();
				break;
			// 联动设置.
			case R.id.rl_device_dialog_linkage:
				onDeviceLinkageSettingListener.linkageSetting();
				break;
			// 联动延时设置
			case R.id.rl_device_dialog_linkage_delay:
				onDeviceLinkageDelaySettingListener.linkDelaySetting();
				break;
			// 水侵异常状态设置.
			case R.id.rl_device_dialog_abnormal:
				onDeviceAbnormalSettingListener.abnormalSetting();
				break;
			// 浮球异常状态设置.
			case R.id.rl_device_dialog_float_setting:
				onDeviceFloatValueSettingListener.floatValueSetting();
				break;
			// 水泵保护设置.
			case R.id.rl_device_dialog_pumps_abnormal_setting:
				onPumpsAbnormalSettingListener.pumpsAbnormalSetting();
				break;
			// 诊断功能设置.
			case R.id.rl_device_dialog_diagnosis_setting:
				onDiagnosisDeviceSettingListener.diagnosisDeviceStateSetting();
				break;
			// The net changer row is clickable, but initView never changes its visibility, so
			// whether it shows depends on the layout.
			case R.id.rl_net_changer:
				onChangerNetListener.changerNet();
				break;
			// The cancel icon's id has no case, so tapping it falls through to here and only
			// closes the dialog.
			default:
				break;
		}
		// Runs after every tap, listener or not, so each callback is called while the dialog is
		// still showing and the menu closes right after it returns.
		this.dismiss();
	}

	/**
	 * Each setOn... method stores a single callback, and a later call replaces the earlier one.
	 * Callbacks are read only when a row is tapped, so unlike the tag and flag they can be set
	 * before or after show().
	 */
	public void setOnRemoveRelDeviceListener(OnRemoveRelDeviceListener listener) {
		removeRelDeviceListener = listener;
	}

	public void setOnAlterPorsDeviceListener(OnAlterPorsDeviceListener listener) {
		alterPorsDeviceListener = listener;
	}

	public void setOnCreateRelDeviceListener(OnCreateRelDeviceListener listener) {
		createRelDeviceListener = listener;
	}

	public void setOnChengeDeviceTypeListener(OnChengeDeviceTypeListener listener) {
		OnChengeDeviceTypeListener = listener;
	}

	public void setOnChengeNetGroupingListener(OnChengeNetGroupingListener listener) {
		OnChengeNetGroupingListener = listener;
	}

	public void setOnDeviceLinkageSettingListener(OnDeviceLinkageSettingListener onDeviceLinkageSettingListener) {
		this.onDeviceLinkageSettingListener = onDeviceLinkageSettingListener;
	}

	public void setOnDeviceLinkageDelaySettingListener(OnDeviceLinkageDelaySettingListener onDeviceLinkageDelaySettingListener) {
		this.onDeviceLinkageDelaySettingListener = onDeviceLinkageDelaySettingListener;
	}


	public void setOnDeviceAbnormalSettingListener(OnDeviceAbnormalSettingListener onDeviceAbnormalSettingListener) {
		this.onDeviceAbnormalSettingListener = onDeviceAbnormalSettingListener;
	}

	public void setOnDeviceFloatValueSettingListener(OnDeviceFloatValueSettingListener onDeviceFloatValueSettingListener) {
		this.onDeviceFloatValueSettingListener = onDeviceFloatValueSettingListener;
	}

	public void setOnPumpsAbnormalSettingListener(OnPumpsAbnormalSettingListener onPumpsAbnormalSettingListener) {
		this.onPumpsAbnormalSettingListener = onPumpsAbnormalSettingListener;
	}

	public void setOnDiagnosisDeviceSettingListener(OnDiagnosisDeviceSettingListener onDiagnosisDeviceSettingListener) {
		this.onDiagnosisDeviceSettingListener = onDiagnosisDeviceSettingListener;
	}
	public void setOnChangerNetListener(OnChangerNetListener onChangerNetListener) {
		this.onChangerNetListener = onChangerNetListener;
	}

	//   水侵异常状态设置.
	private void abnormalStateSetting(boolean isShow , int flag){
		// Only flag 4 changes the title. The other callers pass their tag but keep the layout's
		// default title.
		if(flag == 4){
			tv_device_dialog_abnormal.setText(R.string.setting_menu_float_value_title);
		}
		// A false value would use INVISIBLE rather than GONE, so the row would keep its height in
		// the menu. Every current caller passes true.
		view_device_dialog_abnormal_line.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		rl_device_dialog_abnormal.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	// 诊断功能设置项.
	private void showDiagnosisSetting(boolean isShow){
		// Shows or hides the diagnosis row together with its separator, following the same
		// INVISIBLE rule as abnormalStateSetting. Only tags 1 and 2 call it.
		view_device_dialog_diagnosis_line.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		rl_device_dialog_diagnosis_setting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}



	/**
	 * Needs to be set before the first show for tags 10 and 15 to see it, because initView is the
	 * only code that reads mDevice.
	 */
	public void setDevice(Device device) {
		this.mDevice = device;
	}
}
