/*
 * Shows temperature and current charts by swapping two fragments into the fragment_chart container
 * from two image tabs. The temperature chart is shown first. Each tab click swaps the pair of tab
 * icons to mark the active one and replaces the fragment in the container.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.fragment.ElectricFragment;
import com.velvetro.smartfanmi.ui.fragment.TempFragment;

/**
 * 温度和电流图表界面
 */
public class HistoryActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * One instance is reused for every temperature-tab click, so it keeps its state between
     * switches.
     */
    private TempFragment tempFragment;//温度的Fragment
    private ElectricFragment electricFragment;//电流的Fragment
    private View chart;
    private ImageView iv_temp,iv_ele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        iv_temp= (ImageView) findViewById(R.id.iv_temp);
        iv_ele= (ImageView) findViewById(R.id.iv_ele);
        iv_temp.setOnClickListener(this);
        iv_ele.setOnClickListener(this);
        //创建一个Fragment
        tempFragment = new TempFragment();
        // Made up front, but each current-tab click replaces it with a new instance.
        electricFragment = new ElectricFragment();
        //获取FragmentManager对象
        FragmentManager manager = getSupportFragmentManager();
        //获取FragmentTransaction对象
        FragmentTransaction transaction = manager.beginTransaction();

        //向容器内添加或者替换Fragmentreplace(containerViewID, fragment);
        transaction.replace(R.id.fragment_chart, tempFragment);
        //提交事务
        transaction.commit();

    }


    /**
     * A new transaction is started on every click because a FragmentTransaction can be committed
     * only once.
     */
    @Override
    public void onClick(View v) {
        //获取FragmentManager对象
        FragmentManager manager = getSupportFragmentManager();
        //获取FragmentTransaction对象
        FragmentTransaction transaction = manager.beginTransaction();
        switch(v.getId()){
            case R.id.iv_temp:
                // The temp2/ele1 icon pair marks temperature as the active tab, and ele2/temp1
                // marks current.
                iv_temp.setImageResource(R.drawable.temp2);
                iv_ele.setImageResource(R.drawable.ele1);
                //向容器内添加或者替换Fragment
                transaction.replace(R.id.fragment_chart, tempFragment);
                //提交事务
                transaction.commit();
                break;
            case R.id.iv_ele:
                iv_ele.setImageResource(R.drawable.ele2);
                iv_temp.setImageResource(R.drawable.temp1);
                // A fresh fragment on each click means the current chart starts from scratch,
                // while the temperature fragment is reused.
                electricFragment = new ElectricFragment();
                //向容器内添加或者替换Fragment
                transaction.replace(R.id.fragment_chart, electricFragment);
                //提交事务
                transaction.commit();
                break;
        }
    }
}
