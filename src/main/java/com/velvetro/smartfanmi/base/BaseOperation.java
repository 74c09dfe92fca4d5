package com.velvetro.smartfanmi.base;

import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the device operations share: the MQTT client of the stored uuId (null when none is stored,
 * as in BaseActivity), a worker pool for server calls and the home table.
 */
public class BaseOperation {
    public MqttClient mqttClient;
    public ExecutorService threadPool = Executors.newCachedThreadPool();
    public FamiHomDao famiHomDao;

    public BaseOperation() {
        AppContext appContext = AppContext.getInstance();
        famiHomDao = new FamiHomDao(appContext);
        String uuId = SharePrefUtil.getString(appContext, "uuId", "-1");
        if (!"-1".equals(uuId))
            mqttClient = appContext.getMqttClient(uuId);
    }

    // 是否是局域网模式
    public boolean isLocalModel() {
        String controlModel = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getControlModel();
        return (!StringUtils.isEmptyOrNull(controlModel) && controlModel.equals("1"));
    }
}
