/*
 * Deletes an infrared device record on the server and, once the server confirms, removes the
 * matching local rows. getInstance hands out one eagerly created instance, and the deletion runs
 * on that instance's cached thread pool, so the caller is not blocked.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteDeviceRedDataOperation extends BaseOperation {

    private static final String TAG = "DeleteDeviceRedDataOperation";
    private static DeleteDeviceRedDataOperation instance =new DeleteDeviceRedDataOperation();
    private ExecutorService threadPool= Executors.newCachedThreadPool(); //线程池



    private DeleteDeviceRedDataOperation(){
        //private 构造函数,从而避免外部使用new操作符直接进行实例化
    }



    /**
     * The instance already exists from class loading; a new one is created only if the field is
     * null.
     */
    public static DeleteDeviceRedDataOperation getInstance(){
        if (instance==null){
            instance= new DeleteDeviceRedDataOperation();
        }
        return instance;
    }


    /**
     * 删除服务器的红外设备数据
     */
    private void  DeleteServerDeviceAsyncTask(final String uniqueCode, final String userId, final InfraredMatchingDao infraredMatchingDao){
        // The request, the reply parsing and the local delete all run on a pool thread, and the
        // method returns at once.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject= new JSONObject();
                    jsonObject.put("uniqueCode",uniqueCode);
                    jsonObject.put("userId",userId);
                    String back= LoginNet.reportingDevServer(jsonObject,"deleteInfrared");
                    // A null reply leaves the local data in place.
                    if (back == null) {
                        return;
                    }
                    JSONObject backJson = new JSONObject(back);
                    if (backJson.has("type")) {
                        int type = JsonTools.getInt(backJson, "type");
                        // Only type 83702 removes the local rows for uniqueCode; any other type
                        // keeps them.
                        switch (type){
                            case 83702: //删除设备的信息成功 就删除本地数据
                                //直接删除
                                infraredMatchingDao.deleteDatato_uniqueCode(uniqueCode);
                                break;
                        }
                    }

                } catch (JSONException e) {
                    // JSON, XML parsing and I/O failures are printed and leave the local data
                    // unchanged.
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }



}
