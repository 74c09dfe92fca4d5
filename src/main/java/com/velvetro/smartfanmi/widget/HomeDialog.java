/*
 * A centered dialog of home actions: delete, edit, set network, change home model and close.
 * Callers store texts, a visibility flag and callbacks through the setters, then show the dialog.
 * On first show, onCreate inflates the layout, initView applies the stored texts and flag, and
 * setListener routes every row to onClick. The text and flag setters only take effect if called
 * before the dialog is first shown, since initView reads them once.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.adapter.AddHomeAdapter;

public class HomeDialog extends Dialog implements View.OnClickListener {

	private AddHomeAdapter.OnDeleteListener deleteListener;
	private AddHomeAdapter.OnEditingListener editingLiseter;
	private AddHomeAdapter.OnSetNetListener onSetNetListener;
	private AddHomeAdapter.OnChangeHomeModel onChangeHomeModel;
	private String deleteText;
	private String editingText;
	private String titleName;
	/**
	 * Starts false, so the set-network and change-model rows keep whatever visibility the layout
	 * gives them unless setSetNetVisble is called.
	 */
	private boolean isVisble =false;

	private RelativeLayout rlEditingHome;
	private RelativeLayout rlDeleHome;
	private RelativeLayout rlDismiss;
	private RelativeLayout rlSetNet;
	private RelativeLayout ll_changeHomeModel;
	private TextView tvDeleteShow;
	private TextView tvEditingShow;
	private TextView tvTitleName;

	private Context context;

	public HomeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public HomeDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	/**
	 * initView must run before setListener, because setListener attaches this dialog to the row
	 * views that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homedialog_layout);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.dialogStyle); // 添加动画
		initView();
		setListener();
	}

	public void setOnDeleteListener(AddHomeAdapter.OnDeleteListener listener) {
		this.deleteListener = listener;
	}

	public void setOnEditingListener(AddHomeAdapter.OnEditingListener listener) {
		this.editingLiseter = listener;
	}

	public void setNetListener(AddHomeAdapter.OnSetNetListener listener) {
		this.onSetNetListener = listener;
	}

	public void setOnChangeHomeModel(AddHomeAdapter.OnChangeHomeModel listener) {
		this.onChangeHomeModel = listener;
	}


	void initView() {
		rlDeleHome = (RelativeLayout) findViewById(R.id.ll_delehome);
		rlEditingHome = (RelativeLayout) findViewById(R.id.ll_etiding);
		rlDismiss = (RelativeLayout) findViewById(R.id.ll_dismiss);
		rlSetNet = (RelativeLayout) findViewById(R.id.ll_setnet);
		ll_changeHomeModel = (RelativeLayout) findViewById(R.id.ll_changeHomeModel);
		tvDeleteShow = (TextView) findViewById((R.id.tv_delehome));
		tvEditingShow = (TextView) findViewById(R.id.tv_etiding);
		tvTitleName = (TextView) findViewById(R.id.tv_title);
		// Each stored value replaces the layout's text only when a setter supplied it; null leaves
		// the layout text as it is.
		if (deleteText != null)
			tvDeleteShow.setText(deleteText);
		if (editingText != null)
			tvEditingShow.setText(editingText);
		if(titleName!=null)
			tvTitleName.setText(titleName);
		// This can only make the two rows visible; nothing here hides them.
		if(isVisble){
			rlSetNet.setVisibility(View.VISIBLE);
			ll_changeHomeModel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Changes nothing on screen by itself: initView reads the flag, so call this before the dialog
	 * is first shown.
	 */
	public void setSetNetVisble(){
		isVisble = true;
	}

	public void setDeleteShowText(String delete) {
		this.deleteText = delete;
	}

	public void setEditingShowText(String editext) {
		this.editingText = editext;
	}

	public void setTitleName(String title) {
		this.titleName = title;
	}

	private void setListener() {
		rlDeleHome.setOnClickListener(this);
		rlEditingHome.setOnClickListener(this);
		rlDismiss.setOnClickListener(this);
		rlSetNet.setOnClickListener(this);
		ll_changeHomeModel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each action row calls its callback and then closes the dialog, so the matching setter
		// must have been called before that row is clicked. The ll_dismiss row only closes.
		switch (view.getId()) {
			case R.id.ll_delehome:
				deleteListener.onDelete();
				dismiss();
				break;
			case R.id.ll_etiding:
				editingLiseter.onEdit();
				dismiss();
				break;
			case R.id.ll_dismiss:
				dismiss();
				break;
			case R.id.ll_setnet:
				onSetNetListener.finish();
				dismiss();
				break;

			case R.id.ll_changeHomeModel:
				onChangeHomeModel.finish();
				dismiss();
				break;
		}
	}

}
