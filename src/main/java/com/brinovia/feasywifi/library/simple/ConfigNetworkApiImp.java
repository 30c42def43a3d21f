/*
 * Runs Wi-Fi provisioning for a device through one process-wide instance. startConfig records the
 * StateResult and type, then dispatches on the type, and only type 2 does any work: it starts an
 * Esptouch run on a background AsyncTask, using the SSID and BSSID from the StateResult and the
 * given password. The application context, the running task and the callback are static fields
 * shared by the singleton and the nested task. The task reads the context when it builds the
 * Esptouch task and reports the outcome to the callback when it finishes, so setCallback must come
 * before startConfig or the result is dropped.
 */
package com.brinovia.feasywifi.library.simple;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.TouchNetUtil;
import com.brinovia.feasywifi.library.bean.StateResult;

import java.util.List;

public class ConfigNetworkApiImp implements ConfigNetworkApi {


    private static final String TAG = "ConfigNetworkApiImp";

    private static ConfigNetworkApiImp instance;
    /**
     * Replaced on every getInstance(Context) call; the task reads it later, inside doInBackground.
     */
    private static Context appContext;
    /**
     * The single running task: replaced on each Esptouch start and set to null in onPostExecute.
     */
    private static EsptouchAsyncTask configTask;
    private static ConfigNetworkCallback callback;
    private StateResult stateResult;
    /**
     * The last type passed to startConfig; stopConfig only cancels when it is 2.
     */
    private int configType;
    private MutableLiveData<String> resultLiveData;

    private ConfigNetworkApiImp() {

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ConfigNetworkCallback getCallback() {
        return callback;
    }

    public static ConfigNetworkApiImp getInstance(Context context) {

        appContext = context;
        if (instance == null) {
            instance = new ConfigNetworkApiImp();
        }
        return instance;
    }

    @Override
    public void setCallback(ConfigNetworkCallback callback) {
        ConfigNetworkApiImp.callback = callback;
    }

    @Override
    public void startConfig(int type, StateResult stateResult, String password) {
        this.stateResult = stateResult;
        configType = type;

        // Types 0 and 1 call empty methods, and any other value only records the type.
        switch (type) {
            case 0:
                startSmartConfig();
                break;
            case 1:
                startApConfig();
                break;
            case 2:
                startEsptouch(password);
                break;
        }
    }

    @Override
    public void stopConfig() {
        if (configType == 2) {
            if (configTask != null) {
                configTask.cancelTask();
            }
        }
    }

    private void startSmartConfig() {

    }

    private void startApConfig() {


    }

    public static EsptouchAsyncTask setConfigTask(EsptouchAsyncTask configTask) {
        ConfigNetworkApiImp.configTask = configTask;
        return configTask;
    }

    private void startEsptouch(String password) {
        byte[] ssid = ByteUtil.getBytesByString(stateResult.ssid);
        byte[] apPassword = ByteUtil.getBytesByString(password);

        byte[] apBssid = TouchNetUtil.parseBssid2bytes(stateResult.bssid);

        // Passed as params[3], but doInBackground fixes the expected device count at one through
        // executeForResults(1).
        byte[] deviceCount = "1".getBytes();

        // doInBackground tests broadcast[0] == 1, so this value always turns package broadcast on.
        byte[] broadcast = {1};
        // Cancels an earlier run so that at most one task is referenced; the new task then
        // replaces it.
        if (configTask != null) {
            configTask.cancelTask();
        }
        configTask = new EsptouchAsyncTask();
        // The argument order must match the params indexes read in doInBackground: 0 SSID, 1
        // BSSID, 2 password, 4 broadcast flag.
        configTask.execute(ssid, apBssid, apPassword, deviceCount, broadcast);
    }

    /**
     * Keeps whatever context was stored before, which is null if getInstance(Context) was never
     * called.
     */
    public static ConfigNetworkApiImp getInstance() {

        if (instance == null) {
            instance = new ConfigNetworkApiImp();
        }
        return instance;
    }

    public static class EsptouchAsyncTask extends AsyncTask<byte[], IEsptouchResult, List<IEsptouchResult>> {

        private static final String TAG = "EsptouchAsyncTask4";
        private final Object lock = new Object();
        private IEsptouchTask esptouchTask;

        private EsptouchAsyncTask() {

        }

        /**
         * cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, and interrupt
         * stops the Esptouch task if it has already been built.
         */
        public void cancelTask() {
            cancel(true);
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            Log.e(TAG, "onCancelled: 取消任务");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "onPreExecute: 加载中");
        }

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {
            // The lock covers only building and setting up esptouchTask; the blocking
            // executeForResults call runs after it is released.
            synchronized (lock) {

                byte[] apSsid = params[0];
                byte[] apBssid = params[1];
                byte[] apPassword = params[2];
                byte[] broadcast = params[4];
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, getAppContext());
                esptouchTask.setPackageBroadcast(broadcast[0] == 1);
                // Each device found is passed to the UI thread through onProgressUpdate, which
                // only logs it.
                esptouchTask.setEsptouchListener(result -> {
                    publishProgress(result);
                });
            }
            return esptouchTask.executeForResults(1);
        }


        @Override
        public void onProgressUpdate(IEsptouchResult... values) {
            super.onProgressUpdate(values);
            Log.e(TAG, "onProgressUpdate: " + values[0]);
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> result) {
            super.onPostExecute(result);
            // With no callback set, the method returns here, and configTask keeps pointing at this
            // finished task.
            if (null == getCallback()) {
                return;
            }
            // Cleared first, so a later stopConfig has nothing to cancel.
            setConfigTask(null);
            if (result == null) {
                getCallback().failure(4);

            } else {
                // Only the first result is checked; a cancelled result reports nothing, an
                // unsuccessful one reports code 5, and a null list reports code 4.
                IEsptouchResult firstResult = result.get(0);
                if (firstResult.isCancelled()) {
                    // cancelled: nothing is reported
                } else if (!firstResult.isSuc()) {
                    getCallback().failure(5);
                } else {
                    getCallback().success(result.get(0).getInetAddress().getHostAddress());
                }

            }


        }
    }

}
