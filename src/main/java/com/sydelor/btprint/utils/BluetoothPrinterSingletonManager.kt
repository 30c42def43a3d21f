/*
 * Bridges the SDK's BTPrinterManager to the app's event bus. It listens for connection changes and
 * for printer state, version and power callbacks, caches the latest values, and republishes each
 * one as an Event. The init block wires the listener and all three callbacks the first time the
 * object is touched. On connect, it saves the device to MMKV and asks the SDK to report state,
 * version and power by itself, and those reports feed the callbacks registered here. The cached
 * fields are written only inside those callbacks.
 */
package com.sydelor.btprint.utils

import android.util.Log

import com.sydelor.btprint.R
import com.sydelor.btprint.bean.BTConnectionEntity
import com.sydelor.btprint.models.Event
import com.milavel.BTPrinterManager
import com.milavel.enumdata.BTConnectionEnum
import com.milavel.enumdata.PrinterStateEnum
import com.milavel.listener.BluetoothConnectionListener
import com.milavel.utils.PrinterPowerUtil
import com.sydelor.btprint.constant.AppConst

object BluetoothPrinterSingletonManager : BluetoothConnectionListener {

    /**
     * Holds the localized text of the last reported state, and stays empty until the first state
     * callback arrives.
     */
    var printerState = ""//打印机工作状态
        private set
    var printerVersion = ""
        private set
    /**
     * Holds the numeric code of the last state. Over temperature is 1, which is also the value
     * before any report. Cover up is 2, no paper is 3, and 4 covers normal and both carbon frame
     * states. Read it through printerStateCheck().
     */
    private var printerStateCheck = 1
    var printerPower = ""
        private set

    /**
     * Runs once, on first access to the object, and hands this object's listener and handlers to
     * the shared SDK manager.
     */
    init {
        BTPrinterManager.getInstance().setBluetoothConnectionListener(this)
        printerState()
        printerVersion()
        printerPower()
    }

    /**
     * Since this is a member of the object, calling it also runs the init block above if that has
     * not happened yet.
     */
    fun init() {
        BTPrinterManager.getInstance().setPrintSdkLogs(true)
    }

    override fun onConnectionState(state: BTConnectionEnum?, name: String?, address: String?) {
        // Both connecting and connected reset the default potency. Only a finished connection
        // saves the name and address for auto-connect and switches on the SDK's automatic state,
        // version and power checks, each one as needAutoCheckStuff() decides.
        if (state == BTConnectionEnum.BT_Connected || state == BTConnectionEnum.BT_Connecting) {
            Log.d("onConnectionState", "=========连接成功========name=$name==adr=$address")
            if (state == BTConnectionEnum.BT_Connected) {
                MmkvManager.encodeAnyString("autoConnectBtName", name!!)
                MmkvManager.encodeAnyString("autoConnectBtAddress", address!!)
                BTPrinterManager.getInstance()
                    .setAutoCheckoutPrinterState(SDKPrinterParamUtil.needAutoCheckStuff())
                BTPrinterManager.getInstance()
                    .setAutoCheckoutPrinterVersion(SDKPrinterParamUtil.needAutoCheckStuff())
                BTPrinterManager.getInstance()
                    .setAutoCheckoutPrinterPower(SDKPrinterParamUtil.needAutoCheckStuff())
            }
            SDKPrinterParamUtil.setDefPotency()
        }
        Thread.currentThread().name
        Thread.currentThread().name
        // Posted for every state, null included, in which case the template turns the state into
        // the text null.
        val event = Event(AppConst.ON_CONNECT_STATE, BTConnectionEntity("$state", address, name))
        Log.d(
            "onStateSingleton", "=================name=$name==adr=$address" +
                    "==state=$state==isPrinting=${BTPrinterManager.getInstance().isPrinting()}"
        )
        EventBusUtil.sendEvent(event)
        // A disconnect therefore posts two events: the generic connection-state one above and this
        // dedicated one with payload 0.
        if (state == BTConnectionEnum.BT_Disconnected) {
            Log.d("onStateSingletonH", "=================1name=")
            val event1 = Event(AppConst.BLUETOOTH_DISCONNECTED, 0)
            EventBusUtil.sendEvent(event1)
        }
    }

    override fun onQRCodeInvalidIip() {
    }

    //获得打印机状态:正常,打开,缺纸
    fun printerState() {
        BTPrinterManager.getInstance().setPrinterStateCallback { mStatus ->
            Log.d("==printerState==", mStatus.toString())
            if (mStatus != null) {
                when (mStatus) {
                    // No paper and cover up publish their own text under event 106, like over
                    // temperature; the other states publish R.string.normal.
                    PrinterStateEnum.PrinterWithoutPaper -> {
                        printerStateCheck = 3
                        printerState = AppUtils.getLocalString(R.string.lack_paper)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.lack_paper)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    PrinterStateEnum.PrinterNormal -> {
                        printerStateCheck = 4
                        printerState = AppUtils.getLocalString(R.string.normal)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.normal)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    PrinterStateEnum.PrinterCoverUp -> {
                        printerStateCheck = 2
                        printerState = AppUtils.getLocalString(R.string.lock_upper)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.lock_upper)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    PrinterStateEnum.PrinterThermalModeHaveCarbonFrame -> {
                        printerStateCheck = 4
                        printerState = AppUtils.getLocalString(R.string.normal)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.normal)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    PrinterStateEnum.PrinterWithoutCarbonFrame -> {
                        printerStateCheck = 4
                        printerState = AppUtils.getLocalString(R.string.normal)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.normal)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    PrinterStateEnum.PrinterOverHot -> {
                        printerStateCheck = 1
                        printerState = AppUtils.getLocalString(R.string.over_temperature)
                        val event =
                            Event(
                                106,
                                AppUtils.getLocalString(R.string.over_temperature)
                            )
                        EventBusUtil.sendEvent(event)
                    }
                    else -> {}
                }
            }
        }
    }

    //获得打印机服务版本号
    fun printerVersion() {
        BTPrinterManager.getInstance().setPrinterVersionCallback { printerVersionStr ->
            Log.d("==printerVersion==", printerVersionStr.toString())
            if (printerVersionStr != null) {
                // A null version is ignored: the previous cached value stays and no event is
                // posted.
                printerVersion = printerVersionStr
                val event = Event(AppConst.DEVICE_VERSION, printerVersion)
                EventBusUtil.sendEvent(event)
            }
        }
    }

    //打印机电池电量
    fun printerPower() {
        BTPrinterManager.getInstance().setPrinterPowerCallback { power, _ ->
            Log.d("==printerPower==", power.toString())
            printerPower = power.toString()
            // The formula depends on the connected model at the moment the callback runs. 800R21
            // and 800R25 names use calculatePercentageTwo, every other name uses
            // calculatePercentageThree, and a percent sign is appended.
            printerPower = if (BtNameManager.check800R21() || BtNameManager.check800R25()) {
                "${PrinterPowerUtil.calculatePercentageTwo(power)}%"
            } else {
                "${PrinterPowerUtil.calculatePercentageThree(power)}%"
            }
            val event = Event(AppConst.DEVICE_POWER, printerPower)
            EventBusUtil.sendEvent(event)
        }
    }

    /**
     * Returns the numeric state code, which is 1 until the first state report arrives.
     */
    fun printerStateCheck(): Int {
        return printerStateCheck
    }
}
