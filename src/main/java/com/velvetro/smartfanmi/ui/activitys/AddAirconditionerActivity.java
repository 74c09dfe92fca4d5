/*
 * Confirmation screen for adding an air conditioner. It receives mArcBaseTabCode from the
 * launching intent and shows an editable name prefilled with a default. On finish it opens
 * AirConditionerActivity with that same code and closes itself.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;

public class AddAirconditionerActivity extends BaseActivity {

    private ImageView back;
    private EditText editText;
    private TextView btn_finish;
    private String mArcBaseTabCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_air);
        // Reads the intent extras before any view work; the launching intent must carry extras,
        // since getExtras is dereferenced without a null check.
        getDataAgain();
        findViewById();
        loadViewLayout();
        setListener();
        processLogic();

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.iv_air_num_back);
        editText = (EditText) findViewById(R.id.et_air_model_num);
        btn_finish = (TextView) findViewById(R.id.btn_air_finish);
    }

    @Override
    protected void processLogic() {
        editText.setText("空调小二");
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        // The edit field gets the click listener too, but onClick has no case for it, so its
        // clicks reach only super.onClick.
        editText.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }


    @Override
    protected void getDataAgain() {
        Bundle bundle = getIntent().getExtras();
        mArcBaseTabCode = bundle.getString("mArcBaseTabCode");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_air_num_back:
                finish();
                break;
            case R.id.btn_air_finish:
                // Only mArcBaseTabCode is forwarded; the text in editText is not read. finish()
                // follows so this screen is not left under AirConditionerActivity.
                Bundle bundle = new Bundle();
                bundle.putString("mArcBaseTabCode",mArcBaseTabCode);
                pushActivity(AirConditionerActivity.class,bundle);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false rather than passing the event to
        // the superclass.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
