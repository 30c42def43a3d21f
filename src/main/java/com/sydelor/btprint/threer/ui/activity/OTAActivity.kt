/*
 * Shows which Bluetooth device is connected, reads its software version, asks the presenter
 * whether a newer version exists, and runs the upgrade when the user confirms. Startup registers
 * this activity as a BTManager observer and starts discovery through the presenter. When discovery
 * starts, each connected device triggers a version read; the reply in lowerPcSoftVer starts an
 * update check, and its result in checkoutLowerPcDetail fills lowerPcEntity and shows or hides the
 * update button. Confirming an update puts the device into boot mode and downloads the file;
 * downloadUpgradeFileSuc then sends the file and reads the version again. onDestroy undoes the
 * registrations made in initData.
 */
package com.sydelor.btprint.threer.ui.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver
import cn.wandersnail.commons.observer.Observe

import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.bean.BaseEntity
import com.sydelor.btprint.bean.LowerPcEntity
import com.sydelor.btprint.data.BluetoothCommunication
import com.sydelor.btprint.databinding.ActivityOtaBinding
import com.sydelor.btprint.threer.presenter.OtaPresenter
import com.sydelor.btprint.ui.view.IBluetoothDeviceManagerView
import com.sydelor.btprint.utils.StatusBarUtil

class OTAActivity : BindingActivity<IBluetoothDeviceManagerView, OtaPresenter, ActivityOtaBinding>(),
    IBluetoothDeviceManagerView, EventObserver {

    private val TAG = "OTAActivity"

    override fun createPresenter(): OtaPresenter = OtaPresenter()

    /**
     * Assigned only in checkoutLowerPcDetail with a non-null result; the update confirmation reads
     * it, and reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var lowerPcEntity: LowerPcEntity

    override fun initUI() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        // Refresh repeats the presenter calls from initData and also asks the device for its
        // version directly.
        findViewById<TextView>(R.id.iv_right).setOnClickListener {
            getPresenter().addBlueToothDiscoveryListener()
            getPresenter().requestThreadData()
            getPresenter().requestDiscoveryBluetooth()
            BluetoothCommunication.BluetoothReadSoftVerState(TAG)
        }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            var builder = AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.three_update_lower_pc_or_not))
            builder.setPositiveButton(getString(R.string.three_yes)) { dialog, which ->
                BluetoothCommunication.BluetoothToBoot(TAG)
                getPresenter().downloadUpgradeFile(
                    lowerPcEntity.url,
                    lowerPcEntity.softwareName
                )
            }
            builder.setNegativeButton(getString(R.string.three_cancel)) { dialog, which ->
                dialog.dismiss()
            }
            builder.create().show()
            // Runs as soon as the dialog is shown, whatever the user then chooses.
            BluetoothCommunication.BluetoothReadSoftVerState(TAG)
        }
    }

    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        getPresenter().addBlueToothDiscoveryListener()
        getPresenter().requestThreadData()
        getPresenter().requestDiscoveryBluetooth()
    }

    override fun getRootViewId(): Int = R.layout.activity_ota

    override fun showToast(resID: Int) {
        ToastUtils.showLong(resID)
    }

    override fun onDiscoveryStop() {

    }

    override fun onDiscoveryStart() {
        val orderedConnections = BTManager.getInstance().orderedConnections
        // Every connected connection writes the name label, so with several connected the last one
        // in the list is shown, and a version read is sent for each one.
        for (orderedConnection in orderedConnections) {
            if (orderedConnection.isConnected) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_bluetooth_name).text =
                        orderedConnection.device.name
                }
                BluetoothCommunication.BluetoothReadSoftVerState(TAG)
            }
        }
    }

    override fun onFoundBluetoothDevice(device: BluetoothDevice?, rssi: Int) {
    }

    override fun openPermissionTip(permission: String) {
    }

    override fun setConnectSuccess(device: BluetoothDevice?) {
    }

    override fun setPowerStatus(powerStatus: String?) {
    }

    override fun setDeviceStatus(deviceStatus: String?) {
    }

    override fun onFoundBluetoothWifiDevice(device: BluetoothDevice?, rssi: Int) {
    }

    override fun upgradeLowerPcSuc() {
    }

    override fun lowerPcSoftVer(softVer: String?, bluetoothMac: String?) {
        runOnUiThread {
            findViewById<TextView>(R.id.tv_current_version).text = softVer
        }
        // Drop the leading prefix character and the dots, e.g. "V1.2.3" -> 123
        val versionStr = softVer!!.substring(1).replace(".", "")
        // Throws NumberFormatException if the rest is not all digits. Leading zeros are lost when
        // the number is turned back into a string: "V0.1.2" gives "012", then 12, then "12".
        val version = Integer.valueOf(versionStr)
        getPresenter().requestLowerPcDetail(version.toString(), bluetoothMac)
    }

    override fun checkoutLowerPcDetail(baseEntity: BaseEntity<LowerPcEntity>?) {
        // On a null result lowerPcEntity stays unassigned and the button keeps its current
        // visibility.
        if (baseEntity != null) {
            lowerPcEntity = baseEntity!!.data
            if (baseEntity.data.update) {
                runOnUiThread { findViewById<TextView>(R.id.tv_update).visibility = View.VISIBLE }
            } else {
                // INVISIBLE hides the button but keeps its space in the layout.
                runOnUiThread { findViewById<TextView>(R.id.tv_update).visibility = View.INVISIBLE }
            }
        }
    }

    override fun downloadUpgradeFileSuc(filePath: String?) {
        // The dialog is created on the calling thread, and all its changes except the progress
        // updates are posted to the UI thread.
        val progressDialog = ProgressDialog(context)
        runOnUiThread {
            progressDialog.setTitle(getString(R.string.three_send_data))
            progressDialog.max = 100
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progressDialog.show()
        }

        // The progress bar only follows a timer, 101 steps of 10 ms, and does not track the
        // transfer. The file is sent after the bar fills. After a 6000 ms wait the version is read
        // again, and the reply runs lowerPcSoftVer and a new update check.
        Thread {
            for (i in 0..100) {
                progressDialog.progress = i
                try {
                    Thread.sleep(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            BluetoothCommunication.BluetoothSendUpgradeFile(TAG, filePath)
            try {
                runOnUiThread { progressDialog.setTitle(getString(R.string.three_upgrading)) }
                Thread.sleep(6000)
                BluetoothCommunication.BluetoothReadSoftVerState(TAG)
                runOnUiThread { progressDialog.dismiss() }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }

    override fun toBootSuc() {
    }

    /**
     * Only logs the device name; the state value is ignored.
     */
    @Observe
    override fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {
        runOnUiThread {
            Log.d(TAG, "${device.name}")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the observer registration and the discovery listener added in initData, and stops
        // discovery and the presenter's thread requests.
        BTManager.getInstance().unregisterObserver(this)
        BTManager.getInstance().stopDiscovery()
        getPresenter().stopRequestThreadData()
        getPresenter().removeBlueToothDiscoveryListener()
    }
}
