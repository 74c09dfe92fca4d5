/*
 * Shows the signed-in user's stored messages in a list, newest first, and lets the user read,
 * multi-select and delete them. A background thread reads the rows for the saved user id from the
 * local DAO, sorts them by date and posts them to a main-thread Handler. The Handler replaces the
 * shared data list and builds a fresh adapter. Two position-keyed maps in the adapter hold
 * selection and checkbox visibility. A long press enters selection mode, and Cancel, Delete or
 * Select All act on those maps. Loading runs on every onStart, so returning to the screen reloads
 * the list.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.NewsBean;
import com.velvetro.smartfanmi.db.NewsBeanDao;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.Refreshview;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 我的消息
 */

public class NewsActivity extends BaseActivity {

    private static final int GET_DATA =0 ;
    /**
     * Static flag that is true between onResume and onPause.
     */
    public static boolean isForeground=false;//是否处于前台
    private ImageView back_img;
    /**
     * Shared with NewsAdapter, which reads it directly for its row count and contents; the Handler
     * replaces the whole list on each load.
     */
    public List<NewsBean> data = new ArrayList<>();//消息对象

    private String content;//消息内容
    private Thread thread;
    private String userId;
    private String time;
    private  int id;
    private NewsBeanDao newsBeanDao =new NewsBeanDao(this);;
    private NewsBean newsBean;
    private static String TAG="NewsActivity";
    private android.support.v7.app.AlertDialog alertDialog;
    private ListView newsListView;
    private RelativeLayout relativeLayout;
    private NewsAdapter newsAdapter;
    private Button cancle;
    private Button delete;
    private Button selected_all;
    private Refreshview refreshview;
    /**
     * True while rows show checkboxes; a row tap then toggles selection instead of opening the
     * message.
     */
    private boolean showCheckBox;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {
        back_img = (ImageView) findViewById(R.id.iv_left_top);
        cancle= (Button) findViewById(R.id.btn_cancel);
        delete = (Button) findViewById(R.id.btn_delete);
        selected_all= (Button) findViewById(R.id.btn_selected_all);
        relativeLayout= (RelativeLayout) findViewById(R.id.rela_news);
        newsListView= (ListView) findViewById(R.id.message_list);
        refreshview= (Refreshview) findViewById(R.id.refresh_news);
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        cancle.setOnClickListener(this);
        delete.setOnClickListener(this);
        selected_all.setOnClickListener(this);

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the list within 2000 ms of the previous one are ignored.
                if (!ButtonUtils.isFastDoubleClick(R.id.message_list, 2000)){
                    if(showCheckBox){
                        // Toggling the row's CheckBox fires the listener set in getView, which
                        // writes the new state into isSelectedMap for this position.
                        NewsAdapter.ViewHolder viewHolder= (NewsAdapter.ViewHolder) view.getTag();
                        viewHolder.check_news.toggle();
                        if(!newsAdapter.getIsSelectedMap().get(position)){
                            newsAdapter.getIsSelectedMap().put(position,false);
                        }else {
                            newsAdapter.getIsSelectedMap().put(position,true);
                        }
                    }else {
                        // Outside selection mode, the row's full content is shown in a dialog with
                        // a single close button.
                        content =data.get(position).getContent();
                        final MaterialDialog materialDialog=new MaterialDialog(NewsActivity.this);
                        materialDialog.setTitle("我的消息");
                        materialDialog.setMessage(content);
                        materialDialog.setNegativeButton("关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                        materialDialog.show();
                    }
                }
            }
        });

        newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Vibration pattern: wait 300 ms, vibrate 200 ms; repeat index -1 plays it once.
                Vibrator vibrator= (Vibrator) NewsActivity.this.getSystemService(NewsActivity.this.VIBRATOR_SERVICE);
                long [] patter={300,200};
                vibrator.vibrate(patter,-1);
                if(showCheckBox){
                    // Already in selection mode, so the long press is not consumed.
                    return false;
                }else {
                    showCheckBox =true;
                    relativeLayout.setVisibility(View.VISIBLE);
                    // The long-pressed row starts out selected, and every row gets a visible
                    // checkbox.
                    newsAdapter.getIsSelectedMap().put(position,true);
                    for (int i=0;i<data.size();i++){
                        newsAdapter.getIsvisibleMap().put(i, View.VISIBLE);//全体show
                    }
                    newsAdapter.notifyDataSetChanged();
                    // Long press stays disabled until Cancel or Delete ends selection mode.
                    newsListView.setLongClickable(false);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left_top:
                this.finish();
                break;
            case R.id.btn_cancel:
                // Cancel clears every selection and hides every checkbox, then leaves selection
                // mode and re-enables long press.
                for (int i=0;i<data.size();i++){
                    newsAdapter.getIsvisibleMap().put(i, View.GONE);//全体隐藏
                    newsAdapter.getIsSelectedMap().put(i,false);
                }
                relativeLayout.setVisibility(View.GONE);
                newsAdapter.notifyDataSetChanged();
                showCheckBox =false;
                newsListView.setLongClickable(true);
                break;
            case R.id.btn_delete:
                // Nothing is deleted unless at least one map value is true.
                if(!newsAdapter.isSelectedMap.containsValue(true)){
                    ToastUtils.show("请选择需要删除的条目!");
                }else {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle("确定删除？")
                            .setMessage("您选中的信息将被删除！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                   // Walks from the last index down, so data.remove(i) only shifts
                                   // rows that were already visited and every remaining index
                                   // still matches its map key.
                                   for (int i= data.size()-1;i>=0;i--){
                                       if(newsAdapter.getIsSelectedMap().get(i)){
                                           id = data.get(i).getId();
                                           // Each selected row is looked up by its id and deleted
                                           // from the database before it leaves the in-memory
                                           // list.
                                           newsBean= newsBeanDao.searchId(id);
                                           newsBeanDao.delete(newsBean);
                                           data.remove(i);
                                           newsAdapter.getIsSelectedMap().put(i,false);
                                           newsAdapter.getIsvisibleMap().put(i, View.GONE);//全体隐藏
                                           relativeLayout.setVisibility(View.GONE);
                                       }else {
                                           newsAdapter.getIsvisibleMap().put(i, View.GONE);//全体隐藏
                                           relativeLayout.setVisibility(View.GONE);
                                       }
                                   }
                                    newsAdapter.notifyDataSetChanged();
                                    alertDialog.cancel();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                            // Cancelling the dialog restores selection mode, which was cleared
                            // when the dialog opened.
                            showCheckBox =true;
                        }
                    }).create(); // 创建对话框
                    alertDialog.show(); // 显示对话框
                    // Runs as soon as the dialog is shown, before the user answers.
                    showCheckBox =false;
                    newsListView.setLongClickable(true);

                }
                break;
            case R.id.btn_selected_all:
                for (int i=0;i<data.size();i++){
                    // Marks every position selected; the adapter's bind then checks each visible
                    // row.
                    newsAdapter.getIsSelectedMap().put(i,true);//全选
                    newsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void getDataAgain() {
        // Reads the stored user id, using the current field value as the default when no value is
        // saved.
        userId= SharePrefUtil.getString(this,"userId",userId);
    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==GET_DATA){
                Bundle bundle =msg.getData();
                // A null result from the loader becomes an empty list, so the adapter's size calls
                // never see null.
                data = (List<NewsBean>) bundle.getSerializable("data");
                if(data==null){
                    data=new ArrayList<>();
                }
                // showData builds a new adapter because the adapter sizes its maps from data only
                // in its constructor.
                showData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslayout);
        findViewById();
        getDataAgain();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners and the data load are set up in onStart, so both are redone each time the
        // activity becomes visible again.
        loadViewLayout();
        setListener();
        searchData();
    }

    @Override
    protected void onResume() {
        isForeground=true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground=false;
        super.onPause();
        if (refreshview!=null){
            // Stops any running pull-to-refresh animation when the screen leaves the foreground.
            refreshview.finishRefreshing();
        }
    }

    private void showData() {
        if(data!=null){
            newsAdapter= new NewsAdapter(this);
            newsListView.setAdapter(newsAdapter);
            newsListView.setItemsCanFocus(false);
            // Each load resets to a new adapter with nothing selected and all checkboxes hidden.
            newsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//多选
        }

        refreshview.setOnRefreshListener(new Refreshview.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The refresh callback waits 2000 ms, then starts a new background load; the
                    // reloaded data arrives later through the Handler.
                    Thread.sleep(2000);
                    searchData();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshview.finishRefreshing();
            }
        },0);
        showCheckBox =false;
        // Every reload leaves selection mode and hides the delete bar.
        relativeLayout.setVisibility(View.GONE);//将删除布局隐藏
    }

    private void searchData() {
        Runnable runnable = new Runnable() {
            public void run() {
                // Runs off the main thread. It queries the DAO and sorts in place, then hands the
                // list to the Handler in a Bundle under the "data" key.
                Log.i("","userId----------"+">"+userId);
                List<NewsBean> list = null;
                if(newsBeanDao!=null){
                    list = newsBeanDao.searchNews(userId);
                    // Lists that are empty or null are passed on unsorted; the Handler turns null
                    // into an empty list.
                    if(list!=null&&list.size()>0){
                        invertOrderList(list);
                    }
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) list);
                message.setData(bundle);
                message.what =GET_DATA;
                mHandler.sendMessage(message);
            }};
        thread = new Thread(runnable);
        thread.start();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader thread is interrupted, and pending Handler messages are dropped so
        // handleMessage does not run after the activity is destroyed.
        if(thread!=null){
            thread.interrupt();
            thread=null;
        }
        if(newsBeanDao!=null){
            newsBeanDao=null;
        }
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     *  根据日期倒序排列list
     */

    private List<NewsBean> invertOrderList(List<NewsBean> list) {
        // Sorts in place, newest first, by comparing full date-time strings. Whenever an earlier
        // entry's time is before a later entry's, the two are swapped, so after pass i the newest
        // remaining entry sits at i.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        NewsBean temp= new NewsBean();
        for (int i=0;i<list.size()-1;i++){
            for(int j=i+1;j< list.size();j++){
                if(dateFormat.parse(list.get(i).getDate(),new ParsePosition(0)).before(dateFormat.parse(list.get(j).getDate(),new ParsePosition(0)))){
                    temp=list.get(i);
                    list.set(i,list.get(j));
                    list.set(j,temp);
                }
            }
        }
        return list;
    }

    /**
     * 返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            finish();
            // Back finishes the activity directly instead of passing the key to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class NewsAdapter extends BaseAdapter {

        /**
         * Keyed by list position, not by message id; entries are filled for 0..size-1 when the
         * adapter is built.
         */
        private  HashMap<Integer, Boolean> isSelectedMap;
        private  HashMap<Integer, Integer> isvisibleMap;//初始化CheckBox的可见性
        /**
         * Holds the holder of the row currently being bound, so showCheckBox acts on that row.
         */
        private NewsAdapter.ViewHolder viewHolder = null;
        private LayoutInflater mInflater;
        private Context context;
        public NewsAdapter(Context context){
            this.context = context;
            mInflater = LayoutInflater.from(context);
            isSelectedMap = new HashMap<>();
            isvisibleMap = new HashMap<Integer, Integer>();
            initData();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position.
            return 0;
        }

        /**初始化map*/
        private void initData() {
            // Every row starts unselected with its checkbox GONE; without these entries, the
            // Boolean and Integer lookups in getView would unbox null.
            for(int i=0;i<data.size();i++){
                getIsSelectedMap().put(i,false);
                getIsvisibleMap().put(i,View.GONE);//全体隐藏
            }
        }
        public HashMap<Integer, Boolean> getIsSelectedMap() {
            return isSelectedMap;
        }

        public HashMap<Integer, Integer> getIsvisibleMap(){
            return isvisibleMap;
        }

        class ViewHolder {
            public TextView tv_msg_title;
            public TextView tv_msg_date;
            public CheckBox check_news;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int index = position;
            if (convertView == null) {
                viewHolder = new NewsAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_news, null);
                viewHolder.tv_msg_title = (TextView)convertView.findViewById(R.id.tv_msg_title);
                viewHolder.tv_msg_date= (TextView) convertView.findViewById(R.id.tv_msg_date);
                viewHolder.check_news= (CheckBox) convertView.findViewById(R.id.checked_news);
                convertView.setTag(viewHolder);
                // Visibility is applied only after viewHolder points at this row's holder, because
                // showCheckBox reads that field.
                showCheckBox(getIsvisibleMap().get(position));
            } else {
                viewHolder = (NewsAdapter.ViewHolder) convertView.getTag();
                showCheckBox(getIsvisibleMap().get(position));
            }
            // The listener is replaced before setChecked below. A recycled view would otherwise
            // keep its old listener and write this row's state under the previous position.
            viewHolder.check_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        isSelectedMap.put(index,true);
                    }else{
                        isSelectedMap.put(index,false);
                    }
                }
            });
            //将存储的数据加载
            content =data.get(position).getContent();
            // Converts the stored date string into a short relative label.
            time=NewsActivity.friendly_time(data.get(position).getDate());
            viewHolder.tv_msg_title.setText(content);
            viewHolder.tv_msg_date.setText(time);
            // Restores the saved check state; the new listener writes the same value back for this
            // index.
            if(isSelectedMap.get(position)){
                viewHolder.check_news.setChecked(true);
            }else{
                viewHolder.check_news.setChecked(false);
            }
            return convertView;
        }
        //根据获取的状态把checkBox的可见性定义
        private void showCheckBox(int value){
            // Copies the stored visibility constant onto the current row's checkbox; values other
            // than the three View constants leave it unchanged.
            switch (value){
                case View.VISIBLE:
                    viewHolder.check_news.setVisibility(View.VISIBLE);
                    break;
                case View.INVISIBLE:
                    viewHolder.check_news.setVisibility(View.INVISIBLE);
                    break;
                case View.GONE:
                    viewHolder.check_news.setVisibility(View.GONE);
                    break;

            }
        }
    }
    /**
     * Each thread gets its own SimpleDateFormat instance, since that class keeps mutable parse
     * state. The pattern covers only the day part.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a label. toDate keeps only the day, so the time
     * used is that day's midnight. Example: midnight lies 30 hours ago, 30 h / 24 h = 1, and the
     * label is "昨天". Strings that fail to parse give "Unknown".
     */
    public static String friendly_time(String sdate) {

        Date time = toDate(sdate);
        if (time == null) {
            return "Unknown";
        }
        String ftime = "";
        Calendar cal = Calendar.getInstance();

        // 距今的天数
        int days = (int) ((cal.getTimeInMillis() - time.getTime()) / 86400000);
        if (days == 0) {
            // For the same day, characters 11 to 15 of the full string are the HH:mm part.
            ftime = sdate.substring(11, 16);
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 && days <= 7) {
            ftime = days + "天前";
        } else if (days > 7) {
            // Anything over seven days shows the plain date; a negative day count matches no
            // branch and yields an empty string.
            ftime = dateFormater2.get().format(time);
        }
        return ftime;
    }

    public static Date toDate(String sdate) {
        try {
            // Parses a leading yyyy-MM-dd and ignores the rest of the string; a ParseException
            // gives null.
            return dateFormater2.get().parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

}
