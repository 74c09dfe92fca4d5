/*
 * Uploads device operations that were queued in a local cache table, one record at a time, and
 * deletes each record once the server accepts it. Each start request hands a drain loop to a
 * thread pool, and only one loop runs at a time. The loop reads a single record and, while the
 * network is up, passes it to callWebService. That method picks a server operation from the
 * record's port number, sends the record's JSON content and turns the reply's "type" code into 1
 * (success), 0 (failure) or 3 (data exception). A result of 1 deletes the record, 0 shows a toast
 * through the main-thread handler and ends the loop, and 3 keeps the record to be sent again.
 */
package com.velvetro.smartfanmi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.IcacheTableDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DeviceInformationNet;
import com.velvetro.smartfanmi.net.IDeviceInformationNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 缓存服务
 *
 */
public class CacheService extends Service {
    private static final String TAG = CacheService.class.getSimpleName();
    private ExecutorService threadPool;
    /**
     * Handle to the drain loop submitted by onStartCommand. It becomes done once the loop returns,
     * and that lets the next start request submit a new loop.
     */
    private Future<?> worker;
    private AppContext app;
    private IcacheTableDao cacheTableDao;
    private AlertDialog.Builder offDialog;
    /**
     * Message code that the worker posts when an upload gets result 0; the handler turns it into a
     * toast.
     */
    private static final int DATA_EXCEPTION = 1;
    private IDeviceInformationNet iDeviceInformationNet;
    /**
     * Bound to the main looper so the worker thread can post DATA_EXCEPTION and the toast is still
     * shown on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DATA_EXCEPTION) {
                ToastUtils.show("数据异常,请重新同步数据");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be driven through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private static final String CHANNEL_ID = "CacheService";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 the service has to enter the foreground soon after it is started. It creates
        // a minimum-importance channel and calls startForeground with id 1 and an empty
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            startForeground(1, new Notification.Builder(getApplicationContext(), CHANNEL_ID).build());
        }
        // Everything set up here must exist before onStartCommand submits the worker. The cached
        // pool creates a thread for each submitted loop when no idle thread is free.
        app = AppContext.getInstance();
        cacheTableDao = new CacheTableDao(app);
        threadPool = Executors.newCachedThreadPool();
        iDeviceInformationNet = new DeviceInformationNet();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request submits this loop only when no earlier copy is still running, so one
        // worker at a time handles the cache table.
        if (worker != null && !worker.isDone()) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The DAO goes into a final local so that the running loop keeps its reference after
        // onDestroy clears the field.
        final IcacheTableDao dao = cacheTableDao;
        worker = threadPool.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    CacheTable cacheTable = null;
                    try {
                        while (true) {
                            // One pending record per pass. A null result means the table has
                            // nothing to send.
                            cacheTable = dao.searchOneCacheData();
                            boolean isNetworkAvailable = AppNetWorkUtils.isNetworkAvailable(app);
                            // If the network is down or no record was found, the branch below
                            // waits 10 seconds and reads again.
                            if (isNetworkAvailable && cacheTable != null) {
                                int state = callWebService(cacheTable);
                                // Success deletes the record and leaves the inner loop, so the
                                // outer loop pauses 1 second before it reads the next record. If
                                // the delete throws SQLException, the error is only printed and
                                // the row stays in the table.
                                if (state == 1) {
                                    try {
                                        dao.deleteCacheData(cacheTable);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                } else if (state == 0) {
                                    Log.i(TAG, "LOADING_SERVER_FAILED");
                                    handler.sendEmptyMessage(DATA_EXCEPTION);
                                    return;
                                } else {
                                    Log.i(TAG, "DATA_EXCEPTION");
                                    break;
                                }
                            } else {
                                try {
                                    // An interrupt during this wait, for example from shutdownNow
                                    // in onDestroy, ends the worker.
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        Log.i(TAG, "服务器超时");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i(TAG, "访问服务器超时");
                    }
                    try {
                        // This pause also ends the worker if the thread is interrupted.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        Log.i(TAG, "启动并查询缓存");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads records through searchCacheDatasForTime, logs the content of the first one and deletes
     * it. A null or empty list does nothing, and an SQLException is only printed.
     */
    private void test() {
        try {
            List<CacheTable> cacheTables1 = cacheTableDao.searchCacheDatasForTime();
            if (cacheTables1 != null && cacheTables1.size() > 0) {
                Log.i(TAG, cacheTables1.get(0).getCacheContent());
                cacheTableDao.deleteCacheData(cacheTables1.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "service死了");
        super.onDestroy();
        // shutdownNow interrupts the pool's threads, so a worker waiting in either sleep returns.
        threadPool.shutdownNow();
        if (cacheTableDao != null) {
            cacheTableDao = null;
        }
    }

    /**
     * 上报数据到服务器
     */
    private void accessServer(List<CacheTable> allData) {
        // Sends each record in list order and only logs the result; no record is deleted here. An
        // exception for one record is caught inside the loop, so the remaining records are still
        // sent.
        for (int i = 0; i < allData.size(); i++) {
            CacheTable cacheTable = allData.get(i);
            try {
                int state = callWebService(cacheTable);
                Log.i(TAG, "上报服务器结果:" + state);
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG, "访问服务器超时");
            } catch (XmlPullParserException e) {
                Log.i(TAG, "服务器超时");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 上报服务器
     *
     * @return 1 上报成功，0 上报失败，3 数据异常
     */
    private int callWebService(CacheTable cacheTable) throws IOException, XmlPullParserException, JSONException {
        // The network is checked again because it can drop between the worker's check and this
        // call. With no network this returns 0, which makes the worker show the toast and stop.
        if (!AppNetWorkUtils.isNetworkAvailable(this)) {
            Log.i(TAG, "callWebService()-AppNetWorkUtils.isNetworkAvailable(异常)");

            return 0;
        }

        JSONObject jsonObject = null;
        // If the cached content is not a valid JSON object, jsonObject stays null and is passed to
        // reportingDevServer unchanged.
        try {
            jsonObject = new JSONObject(cacheTable.getCacheContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The port number chooses the server operation. A port matched by no case reaches the
        // final return and yields 0.
        int cachePort = cacheTable.getCachePort();
        switch (cachePort) {
            case 1://绑定设备
                String bindingResult = LoginNet.reportingDevServer(jsonObject, "bindingDevice");
                // For port 1, a null reply or a reply that cannot be parsed gives 3, a "type" of
                // "81800" gives 1, and a missing or any other type gives 0. For example,
                // {"type":"81801"} returns 0.
                if (bindingResult != null) {
                    try {
                        JSONObject bindingResultJson = new JSONObject(bindingResult);
                        if (bindingResultJson.has("type")) {
                            String type = bindingResultJson.getString("type");
                            if ("81800".equals(type)) {
                                return 1;
                            } else if ("81801".equals(type)) {
                                return 0;
                            } else if ("81802".equals(type)) {
                                return 0;
                            } else if ("81803".equals(type)) {
                                return 0;
                            }
                        }
                        return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return 3;
            case 2://取绑设备
                String removeBindingResult = LoginNet.reportingDevServer(jsonObject, "removeBindingDevice");
                // Port 2 is shaped differently from port 1. A parse error or a reply without
                // "type" gives 3, while a null reply or an unmatched type breaks out of the switch
                // and returns 0. For example, {"type":"81999"} returns 0.
                if (removeBindingResult != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(removeBindingResult);
                        if (jsonObject1.has("type")) {
                            String type = jsonObject1.getString("type");
                            if ("81900".equals(type)) {
                                return 1;
                            } else if ("81901".equals(type)) {
                                return 0;
                            } else if ("81902".equals(type)) {
                                return 0;
                            } else if ("81903".equals(type)) {
                                return 0;
                            }
                        } else {
                            return 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return 3;
                    }

                }
                break;
            case 3://关联设备
                String associateResult = LoginNet.reportingDevServer(jsonObject, "associatedDevice");
                // Same shape as port 2, but both "82000" and "82002" count as success.
                if (associateResult != null) {
                    try {
                        JSONObject associateObject = new JSONObject(associateResult);
                        if (associateObject.has("type")) {
                            String type = associateObject.getString("type");
                            if ("82000".equals(type)) {
                                return 1;
                            } else if ("82001".equals(type)) {
                                return 0;
                            } else if ("82002".equals(type)) {
                                return 1;
                            }
                        } else {
                            return 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return 3;
                    }
                }
                break;
            case 4://取关设备
                String removeAssociatedResult = LoginNet.reportingDevServer(jsonObject, "removeAssociatedDevice");
                // Same shape as port 2, with "82003" and "82005" as success and "82004" as
                // failure.
                if (removeAssociatedResult != null) {
                    try {
                        JSONObject associateObject = new JSONObject(removeAssociatedResult);
                        if (associateObject.has("type")) {
                            String type = associateObject.getString("type");
                            if ("82003".equals(type)) {
                                return 1;
                            } else if ("82004".equals(type)) {
                                return 0;
                            } else if ("82005".equals(type)) {
                                return 1;
                            }
                        } else {
                            return 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return 3;
                    }
                }
                break;
            case 5://使用设备
                String setDeviceUseResult = LoginNet.reportingDevServer(jsonObject, "setDeviceUse");
                // Ports 5, 6, 7 and 21 follow the port 1 shape: a null or unparsable reply gives
                // 3, and a reply without the success code gives 0.
                if (setDeviceUseResult != null) {
                    try {
                        JSONObject setDeviceUseObject = new JSONObject(setDeviceUseResult);
                        if (setDeviceUseObject.has("type")) {
                            String type = setDeviceUseObject.getString("type");
                            if ("82006".equals(type)) {
                                return 1;
                            } else if ("82007".equals(type)) {
                                return 0;
                            }
                        }
                        return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return 3;
            case 6://移动设备
                String deviceMoveResult = LoginNet.reportingDevServer(jsonObject, "deviceMove");
                if (deviceMoveResult != null) {
                    try {
                        JSONObject deviceMoveObject = new JSONObject(deviceMoveResult);
                        if (deviceMoveObject.has("type")) {
                            String type = deviceMoveObject.getString("type");
                            if ("82900".equals(type)) {
                                return 1;
                            } else if ("82901".equals(type)) {
                                return 0;
                            }
                        }
                        return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return 3;
            case 7://修改设备名称
                String updateDeviceNameResult = LoginNet.reportingDevServer(jsonObject, "updateDeviceName");
                if (updateDeviceNameResult != null) {
                    try {
                        JSONObject updateDeviceNameObject = new JSONObject(updateDeviceNameResult);
                        if (updateDeviceNameObject.has("type")) {
                            String type = updateDeviceNameObject.getString("type");
                            if ("82800".equals(type)) {
                                return 1;
                            } else if ("82801".equals(type)) {
                                return 0;
                            }
                        }
                        return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return 3;

            case 21://删除定时预约
                String deleteTimingAppointResult = LoginNet.reportingDevServer(jsonObject, "deleteTimingAppoint");
                // Only "83900" counts as success here, and every other type, including a missing
                // one, gives 0.
                if (deleteTimingAppointResult != null) {
                    try {
                        JSONObject deleteTimingAppointObject = new JSONObject(deleteTimingAppointResult);
                        if (deleteTimingAppointObject.has("type")) {
                            String type = deleteTimingAppointObject.getString("type");
                            if ("83900".equals(type)) {
                                return 1;
                            }
                        }
                        return 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return 3;
            case 22://取关所有设备
                String deleteTimingResult = LoginNet.reportingDevServer(jsonObject, "removeAssDeviceAll");
                // Sends the operation removeAssDeviceAll but checks the same type codes, and has
                // the same shape, as port 4.
                if (deleteTimingResult != null) {
                    try {
                        JSONObject deleteTimingResultObject = new JSONObject(deleteTimingResult);
                        if (deleteTimingResultObject.has("type")) {
                            String type = deleteTimingResultObject.getString("type");
                            if ("82003".equals(type)) {
                                return 1;
                            } else if ("82004".equals(type)) {
                                return 0;
                            } else if ("82005".equals(type)) {
                                return 1;
                            }
                        } else {
                            return 3;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return 3;
                    }

                }
                break;
        }
        // Reached by an unknown port, and by ports 2, 3, 4 and 22 when the reply is null or its
        // type is not matched.
        return 0;
    }

    private boolean isTypeRight(String typeStr, int type) {
        // Returns false for a null string, for text that is not a JSON object, and for a missing
        // or unreadable "type" field.
        if (typeStr == null) {
            return false;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(typeStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (jsonObject.has("type")) {
            try {
                String type1 = jsonObject.getString("type");
                if ((type + "").equals(type1)) {
                    return true;
                } else {
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;

            }
        }
        return false;
    }
}
