/*
 * Asks the server, through Retrofit, for details of a lower PC identified by id and name, and
 * passes a successful result to the attached IOTAView. A network check first shows a toast on the
 * UI thread when the device reports being disconnected. The request is enqueued asynchronously,
 * and its callback reaches the view only when the view is still attached.
 */
package com.sydelor.btprint.threer.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.network.RetrofitUtils;
import com.sydelor.btprint.ui.view.IOTAView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BluetoothNameUtil;
import com.sydelor.btprint.utils.NetWorkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * for detect the lower pc mcu can be update
 */
public class OtaNewPresenter extends BasePresenter<IOTAView> {
    /**
     * for detect the lower pc mcu can be update
     */
    public void requestLowerPcDetail(String lowerPcId,String lowerPcName){
        // The toast is only a notice; the request below is enqueued whether or not the network is
        // reported as disconnected.
        if (NetWorkUtils.getNetworkTypeName(AppContext.getContext()).equals("disconnect")){
            // Posted to the UI thread because a toast cannot be shown from a background thread.
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(R.string.tip_network_errot);
                }
            });
        }
        // The name is passed through BluetoothNameUtil.renameBluetooth before it is sent; the id
        // is sent unchanged.
        Call<BaseEntity<LowerPcEntity>> call = RetrofitUtils.getServiceApi().getLowerPcDetail(lowerPcId, BluetoothNameUtil.renameBluetooth(lowerPcName));
        call.enqueue(new Callback<BaseEntity<LowerPcEntity>>() {
            @Override
            public void onResponse(Call<BaseEntity<LowerPcEntity>> call, Response<BaseEntity<LowerPcEntity>> response) {
                // Only an HTTP 200 reply whose body carries non-null data goes on to the view; any
                // other reply is dropped silently.
                if (response.code() == 200&&response.body().data!=null ) {
                    Log.d("requestLowerPcDetail", response.body().data.getId());
                    // The view may have been detached while the call was in flight, so this check
                    // keeps the result from going to a view that is gone.
                    if (isViewAttached()){
                        getView().checkoutLowerPcDetail(response.body());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseEntity<LowerPcEntity>> call, Throwable t) {
            }
        });
    }
}
