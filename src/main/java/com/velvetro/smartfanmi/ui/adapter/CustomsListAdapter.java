/*
 * Shows customer rows with a name, an order-state label and a button whose taps are passed, with
 * the row position, to a ZFCode callback set by the caller.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.CustomUserBean;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.List;

public class CustomsListAdapter extends RecyclerView.Adapter {
    List<CustomUserBean> userBeans;
    public CustomsListAdapter(List<CustomUserBean> userBeans){
        this.userBeans = userBeans;
    }
    /**
     * The state text from each bean is parsed as an index into these labels, so "0" shows 待确认 and
     * "2" shows 预约完成; values outside 0 to 4 or non-numeric text throw.
     */
    String[] states = new String[]{"待确认","交易失败","预约完成","定金支付完成","安装完成"};
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customs_user,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        ViewHolder holder = (ViewHolder) h;
        CustomUserBean customUserBean = userBeans.get(position);
        String name = customUserBean.getName();
        // Empty or null names and states skip setText, keeping whatever the recycled row showed.
        if(!StringUtils.isEmptyOrNull(name)){
            holder.tv_item_customs_user_name.setText(name);
        }
        String state = customUserBean.getState();
        if(!StringUtils.isEmptyOrNull(state)){
            holder.tv_item_customs_user_state.setText(states[Integer.parseInt(state)]);
        }
        // The position is captured at bind time; zfCode must be set through setZfCode before the
        // button is tapped, as it is called without a null check.
        holder.btn_item_customs_zf_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zfCode.getZFcode(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return userBeans != null ? userBeans.size() : 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_item_customs_user_state;
        TextView tv_item_customs_user_name;
        Button btn_item_customs_zf_code;
        public ViewHolder(View view){
            super(view);
            tv_item_customs_user_state = (TextView) view.findViewById(R.id.tv_item_customs_user_state);
            tv_item_customs_user_name = (TextView) view.findViewById(R.id.tv_item_customs_user_name);
            btn_item_customs_zf_code = (Button) view.findViewById(R.id.btn_item_customs_zf_code);
        }
    }


    ZFCode zfCode;
    public void setZfCode(ZFCode zfCode) {
        this.zfCode = zfCode;
    }

    public interface ZFCode{
        public void getZFcode(int position);
    }
}
