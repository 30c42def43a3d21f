/*
 * Binds Bluetooth and Wi-Fi printer entries to list rows. Each row shows the name passed through
 * BluetoothNameUtil.renameBluetooth, the address, an icon and a connection-status label whose
 * text, background and colour follow an integer state. DataBean holds each entry's address, name,
 * transport type, state and signal strength. The state is read from the bean on every bind, so a
 * changed state appears only when the row is bound again.
 */
package com.sydelor.btprint.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.enumdata.CommunicationEnum;
import com.sydelor.btprint.utils.BluetoothNameUtil;

import java.util.List;

public class DeviceInfoAdapter extends BaseQuickAdapter<DeviceInfoAdapter.DataBean, BaseViewHolder> {

    /**
     * Log tag for the pairing-state messages; it equals the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    public DeviceInfoAdapter(@Nullable List<DataBean> data) {
        super(R.layout.item_adater_device_manager, data);
    }

    /**
     * Picks the status look by transport first and by state second. A bean whose transport is
     * neither Bluetooth nor Wi-Fi, including null, gets only its name and address set.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceInfoAdapter.DataBean baseBean) {
        holder.setText(R.id.tv_device_name, BluetoothNameUtil.renameBluetooth(baseBean.getName()));
        holder.setText(R.id.tv_goods_address, baseBean.getAddress());
        if (baseBean.getCommunicationEnum() == CommunicationEnum.Communication_BlueTooth) {
            // States 0 and 5 share the disconnected look. States 1 and 4 use the selected round
            // background with white text, and states 2 and 3 use a transparent background. Only
            // state 4 switches the icon to the selected printer image. Any other value leaves the
            // status views as they were.
            switch (baseBean.getConnectionState()) {
                case 0: // 未连接
                case 5:
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_printer_unselect);
                    holder.setText(R.id.tv_connection_status, R.string.disconnect);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.drawable.bg_radio_button_round_unselect);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.black);
                    break;
                case 1: // 连接中
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_printer_unselect);
                    holder.setText(R.id.tv_connection_status, R.string.connecting);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.drawable.bg_radio_button_round_select);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.white);
                    break;
                case 2: // 配对中
                    Log.d(TAG, "Connection.STATE_PAIRING:" + baseBean.getName());
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_printer_unselect);
                    holder.setText(R.id.tv_connection_status, R.string.pairing);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.color.transparent);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.black);
                    break;
                case 3: // 已配对
                    Log.d(TAG, "Connection.STATE_PAIRED:" + baseBean.getName());
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_printer_unselect);
                    holder.setText(R.id.tv_connection_status, R.string.paired);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.color.transparent);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.black);
                    break;
                case 4: //已连接
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_printer_select);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.drawable.bg_radio_button_round_select);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.white);
                    holder.setText(R.id.tv_connection_status, R.string.connected);
                    break;
            }
        } else if (baseBean.getCommunicationEnum() == CommunicationEnum.Communication_Wifi) {
            // Wi-Fi rows handle only states 0 and 4; any other value, such as 1, leaves the icon
            // and label unchanged from the previous bind.
            switch (baseBean.getConnectionState()) {
                case 0: // 未连接
                    holder.setImageResource(R.id.iv_icon, R.drawable.wifi_unlink);
                    holder.setText(R.id.tv_connection_status, R.string.disconnect);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.color.transparent);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.black);
                    break;
                case 4: //已连接
                    holder.setImageResource(R.id.iv_icon, R.drawable.wifi_link);
                    holder.setBackgroundResource(R.id.tv_connection_status, R.drawable.bg_radio_button_round_select);
                    holder.setTextColorRes(R.id.tv_connection_status, R.color.white);
                    holder.setText(R.id.tv_connection_status, R.string.connected);
                    break;
            }
        }
    }

    /**
     * Plain holder for one listed device. Fields not passed to a constructor keep their defaults,
     * so the connection state starts at 0 (disconnected) and the transport at null.
     */
    public static class DataBean {

        private CommunicationEnum communicationEnum;

        private String mName;
        private boolean isTop;
        private String mAddress;
        private int mConnectionState;
        private int mRssi;

        public DataBean() {
        }


        public DataBean(String mAddress, String mName, CommunicationEnum communicationEnum) {
            this.mAddress = mAddress;
            this.mName = mName;
            this.communicationEnum = communicationEnum;
        }

        /**
         * Records the signal strength together with the transport; the connection state stays 0.
         */
        public DataBean(String mAddress, String mName, int mRssi, CommunicationEnum communicationEnum) {
            this.mAddress = mAddress;
            this.mName = mName;
            this.mRssi = mRssi;
            this.communicationEnum = communicationEnum;
        }

        /**
         * Leaves the transport null, so convert shows no status or icon for this bean until
         * setCommunicationEnum is called.
         */
        public DataBean(String mAddress, String mName, int mConnectionState, int mRssi) {
            this.mAddress = mAddress;
            this.mName = mName;
            this.mConnectionState = mConnectionState;
            this.mRssi = mRssi;
        }

        public String getAddress() {
            return mAddress;
        }

        /**
         * Only stored here; the adapter never draws the signal strength.
         */
        public void setRssi(int rssi) {
            mRssi = rssi;
        }

        public int getRssi() {
            return mRssi;
        }

        public int getConnectionState() {
            return mConnectionState;
        }

        public void setConnectionState(int connectionState) {
            mConnectionState = connectionState;
        }

        public String getName() {
            return mName;
        }

        public CommunicationEnum getCommunicationEnum() {
            return communicationEnum;
        }

        public void setCommunicationEnum(CommunicationEnum communicationEnum) {
            this.communicationEnum = communicationEnum;
        }
    }
}
