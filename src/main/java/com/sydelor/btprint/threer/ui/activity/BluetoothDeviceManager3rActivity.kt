/*
 * Shows a list of nearby Bluetooth printers, keeps a status header for the connected one, and
 * connects or disconnects when a row is tapped or a QR code is scanned. initData registers the
 * activity as the discovery listener on the BTPrinterManager singleton and creates a
 * BluetoothPermissionHandler, which reports back through the callback overrides (adapter on/off,
 * permission failed, location tip, bluetooth enabled). Discovery callbacks feed
 * onAddBluetoothDevice, which mutates mDeviceInfoList, the same list object DeviceInfoAdapter
 * displays. EventBus connection events then rewrite each entry's connectionState and add or remove
 * the header. mAdapter is built in initRecyclerView during initUI, so every path that touches it
 * needs initUI to have run first.
 */
package com.sydelor.btprint.threer.ui.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.DeviceInfoAdapter
import com.sydelor.btprint.bean.BTConnectionEntity
import com.sydelor.btprint.bean.BaseEntity
import com.sydelor.btprint.bean.LowerPcEntity
import com.sydelor.btprint.constant.AppConst
import com.sydelor.btprint.databinding.ActivityBluetoothDeviceManager3rBinding
import com.sydelor.btprint.databinding.HeaderBluetoothDeviceManagerBinding
import com.sydelor.btprint.enumdata.CommunicationEnum
import com.sydelor.btprint.synera.ui.EasyCaptureActivity
import com.sydelor.btprint.models.Event
import com.sydelor.btprint.threer.ui.dialog.GeneralDialog
import com.sydelor.btprint.threer.utils.ByteUtil
import com.sydelor.btprint.threer.widget.LoadingDialog
import com.sydelor.btprint.ui.presenter.BlueToothDeviceManagerPresenter
import com.sydelor.btprint.ui.view.IBluetoothDeviceManagerView
import com.sydelor.btprint.utils.BluetoothPrinterSingletonManager
import com.sydelor.btprint.utils.BtNameManager
import com.sydelor.btprint.utils.IsTrueComparator
import com.sydelor.btprint.utils.StatusBarUtil
import com.milavel.BTPrinterManager
import com.milavel.callback.BluetoothPermissionCallBack
import com.milavel.handler.BluetoothPermissionHandler
import com.milavel.listener.BTDeviceDiscoveryListener
import com.milavel.utils.PrinterDpiUtils
import com.king.zxing.CameraScan
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description: 蓝牙设备管理
 */
class BluetoothDeviceManager3rActivity :
    BindingActivity<IBluetoothDeviceManagerView, BlueToothDeviceManagerPresenter, ActivityBluetoothDeviceManager3rBinding>(),
    IBluetoothDeviceManagerView, BluetoothPermissionCallBack, BTDeviceDiscoveryListener {
    /**
     * Log tag for the lifecycle and discovery messages; other methods log under their own ad hoc
     * tags.
     */
    private val TAG = "testBtManager"
    /**
     * Assigned only in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: DeviceInfoAdapter
    /**
     * Never reassigned: the adapter holds this same instance, so every change here becomes visible
     * only after a notifyDataSetChanged call.
     */
    private val mDeviceInfoList: MutableList<DeviceInfoAdapter.DataBean> = ArrayList()
    /**
     * Set by getHeaderView each time a header is inflated and stays null until then; all status
     * writers go through it with ?. and do nothing while it is null.
     */
    private var mHeaderBluetoothDeviceManagerBinding: HeaderBluetoothDeviceManagerBinding? = null

    val KEY_TITLE = "key_title"
    val KEY_IS_QR_CODE = "key_code"
    val KEY_IS_CONTINUOUS = "key_continuous_scan"
    /**
     * Request code for the scanner launch, checked in onActivityResult to pick out scan results.
     */
    val REQUEST_CODE_SCAN = 0X01
    val REQUEST_CODE_PHOTO = 0X02
    /**
     * name and address keep the last parsed QR values until onBlueToothEnabled uses them for a
     * direct connect.
     */
    private var name = ""
    private var address = ""
    /**
     * When true, the next onBlueToothEnabled connects to the scanned device instead of starting
     * discovery; it is reset there after one use.
     */
    private var isScanQRCodeConnect = false
    /**
     * Created lazily by showLoading and reused on later calls.
     */
    private var loadingDialog: LoadingDialog? = null

    @Volatile
    var isStopWaiting = false

    override fun createPresenter(): BlueToothDeviceManagerPresenter {
        return BlueToothDeviceManagerPresenter()
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_bluetooth_device_manager_3r
    }

    private lateinit var bluetoothPermissionHandler: BluetoothPermissionHandler

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Receives every EventBus post as Any. A non-Event object, or an Event whose data has the
     * wrong type, throws ClassCastException, and the empty catch at the end drops it silently.
     * Delivery is on the main thread, so each runOnUiThread block below runs at once, in line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any?) {
        try {
            var event = myEvent as Event<*>
            when (event.code) {
                // 电量
                AppConst.DEVICE_POWER -> {
                    // The power text is expected as a number with an optional percent sign. "85%"
                    // becomes 85, which maps to the full icon; "50%" maps to middle, "10%" maps to
                    // low, and "0%" matches no branch, so the old icon stays. A non-numeric text
                    // throws and is swallowed by the outer catch.
                    var powerStr = event.data as String
                    var powerInt = powerStr.replace("%", "").toInt()
                    runOnUiThread {
                        mHeaderBluetoothDeviceManagerBinding?.let {
                            it.powerStatus.text = powerStr
                            if (powerInt >= 80) {
                                it.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_well))
                            } else if (30 <= powerInt && powerInt < 80) {
                                it.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_middle))
                            } else if (1 <= powerInt && powerInt < 30) {
                                it.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_lower))
                            }
                        }
                    }
                }
                // 设备状态
                AppConst.DEVICE_STATUS -> {
                    // The device status text is shown as received, without parsing.
                    var btStatusStr = event.data as String
                    runOnUiThread {
                        mHeaderBluetoothDeviceManagerBinding?.let {
                            it.overheatStatus.text = btStatusStr
                        }
                    }
                }
                // 蓝牙连接状态
                AppConst.ON_CONNECT_STATE -> {
                    // Local state codes used here: 1 connecting, 2 pairing, 4 connected, 5
                    // disconnected. PairFailed, ConnectFailed and any unknown string keep the
                    // default 0, which later resets the matching list entry.
                    val bt = event.data as BTConnectionEntity
                    var state = 0
                    Log.d("testConnectBlue", "======================" + bt.btConnectionStr)
                    // Runs for every connection event, including BT_Paired, so the self-check
                    // button follows the current link state.
                    selfCheck()
                    when (bt.btConnectionStr) {
                        "BT_Disconnected" -> {
                            // After a disconnect the header is removed from the adapter and its
                            // layout is hidden, because the header only describes a connected
                            // printer.
                            state = 5
                            runOnUiThread {
                                var binding = mHeaderBluetoothDeviceManagerBinding
                                mAdapter.removeAllHeaderView()
                                mAdapter.notifyDataSetChanged()
                                binding?.let {
                                    it.headerLinearLayout.visibility = View.GONE
                                }
                            }
                        }
                        "BT_Connecting" -> {
                            runOnUiThread {
                                mBinding.tvSelfCheck.visibility = View.GONE
                                // Opens a fresh connecting dialog for the named device. A later
                                // Connected, failure or matching-entry state 0/4/5 closes it.
                                showConnectingDialog(bt.name)
                                mAdapter.removeAllHeaderView()
                                mAdapter.notifyDataSetChanged()
                                mHeaderBluetoothDeviceManagerBinding?.headerLinearLayout?.visibility =
                                    View.GONE
                            }
                            state = 1
                        }
                        "BT_Pairing" -> {
                            state = 2
                        }
                        "BT_Paired" -> {
                            // Leaves before the list loop, so no entry's connectionState changes
                            // on this event.
                            return
                        }
                        "BT_PairFailed" -> {
                            hideLoading()
                            runOnUiThread {
                                // connectingDialog is assigned only by showConnectingDialog, so it
                                // may still be unset if no Connecting event arrived first.
                                if (::connectingDialog.isInitialized) {
                                    connectingDialog.dismiss()
                                }
                            }
                        }
                        "BT_ConnectFailed" -> {
                            runOnUiThread {
                                if (::connectingDialog.isInitialized) {
                                    connectingDialog.dismiss()
                                }
                                mAdapter.removeAllHeaderView()
                                mAdapter.notifyDataSetChanged()
                                mHeaderBluetoothDeviceManagerBinding?.headerLinearLayout?.visibility =
                                    View.GONE
                            }
                        }
                        "BT_Connected" -> {
                            runOnUiThread {
                                if (::connectingDialog.isInitialized) {
                                    connectingDialog.dismiss()
                                }
                                // getHeaderView inflates a new header and rebinds
                                // mHeaderBluetoothDeviceManagerBinding, so later power and status
                                // updates go to this view. Older headers are removed only on
                                // Connecting, Disconnected or ConnectFailed.
                                var headerView = getHeaderView()
                                mAdapter.addHeaderView(headerView!!)
                            }
                            state = 4
                        }
                        else -> {
                        }
                    }
                    // Only entries whose address equals the event's address are updated. For
                    // states 5, 0 and 4 the connecting dialog is closed again; for example, a
                    // ConnectFailed event sets the entry to 0 and dismisses it a second time,
                    // which is harmless.
                    for (i in mDeviceInfoList.indices) {
                        if (mDeviceInfoList[i].address == bt.address) {
                            mDeviceInfoList[i].connectionState = state
                            if (state == 5 || state == 0 || state == 4) {
                                runOnUiThread {
                                    if (::connectingDialog.isInitialized) {
                                        connectingDialog.dismiss()
                                    }
                                }
                            }
                        }
                    }
                    // The list is reordered with IsTrueComparator only when a connection completes
                    // (state 4); other events keep the current order.
                    synchronized(mDeviceInfoList) {
                        if (state == 4) { //需要同步下
                            Collections.sort(mDeviceInfoList, IsTrueComparator())
                        }
                    }
                    runOnUiThread { mAdapter.notifyDataSetChanged() }
                }
                else -> {
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Shows the self-check button only when a printer is connected and BtNameManager reports one
     * of the 800R25 or 800R21 checks. It hides the button otherwise. Each call installs a new
     * click listener, which replaces the previous one.
     */
    fun selfCheck() {
        if (BTPrinterManager.getInstance().isConnected()) {
            if (BtNameManager.check800R25() || BtNameManager.check800R21()) {
                mBinding.tvSelfCheck.visibility = View.VISIBLE
            } else {
                mBinding.tvSelfCheck.visibility = View.GONE
            }
        } else {
            mBinding.tvSelfCheck.visibility = View.GONE
        }
        mBinding.tvSelfCheck.setOnClickListener(View.OnClickListener {
            BTPrinterManager.getInstance().printerState
            // printerStateCheck codes handled here: 1, 2 and 3 only toast the matching warning
            // string, and 4 sends the self-check print. Any other value does nothing.
            val state = BluetoothPrinterSingletonManager.printerStateCheck()
            when (state) {
                1 -> {
                    ToastUtils.showShort(
                        getString(R.string.over_temperature)
                    )
                }
                2 -> {
                    ToastUtils.showShort(
                        getString(R.string.lock_upper)
                    )
                }
                3 -> {
                    ToastUtils.showShort(
                        getString(R.string.lack_paper)
                    )
                }
                4 -> {
                    BTPrinterManager.getInstance().sendSelfCheckPrint()
                    ToastUtils.showShort(
                        getString(R.string.printing_self_check)
                    )
                }
            }
        })
    }

    /**
     * initRecyclerView must come before anything that uses mAdapter. selfCheck only touches
     * mBinding, so its place in this order does not matter.
     */
    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        initTitleBar() //标题
        initRecyclerView()
        initRefreshLayout()
        selfCheck()
        mBinding.ivRight.setOnClickListener { openCaptureActivity() }
        // A rescan is ignored while discovery is running. Otherwise the list is rebuilt with just
        // the connected printer (state 4), the view is refreshed, and the permission handler is
        // started again, which leads back to discovery through its callbacks.
        mBinding.ivResearchBt.setOnClickListener {
            if (!BTPrinterManager.getInstance().isDiscovering()) {
                mDeviceInfoList.clear()
                if (BTPrinterManager.getInstance().isConnected()) {
                    var data = DeviceInfoAdapter.DataBean(
                        BTPrinterManager.getInstance().getConnectedBtMacAddress(),
                        BTPrinterManager.getInstance().getConnectedBtName(),
                        CommunicationEnum.Communication_BlueTooth
                    )
                    data.connectionState = 4
                    mDeviceInfoList.add(data)
                }
                mAdapter.notifyDataSetChanged()
                bluetoothPermissionHandler.start()
            }
        }
    }

    override fun initData() {

        // The listener is registered before start() so discovery callbacks caused by that call
        // reach this activity.
        BTPrinterManager.getInstance().setBTDeviceDiscoveryListener(this)
        // The activity is passed twice, once as the context and once as the
        // BluetoothPermissionCallBack. The result must exist before onDestroy, onResume-triggered
        // callbacks or the rescan paths use it.
        bluetoothPermissionHandler = BluetoothPermissionHandler(this, this)
        // There are three outcomes: adapter on with permission starts the handler, adapter on
        // without permission shows the permission dialog, and adapter off shows the Bluetooth
        // dialog.
        if (bluetoothPermissionHandler.checkoutBluetoothAdapter()) { //蓝牙是否打开
            if (bluetoothPermissionHandler.checkoutPermission()) {  //权限是否打开
                bluetoothPermissionHandler.start()
            } else {
                showPermissionDialog()
            }
        } else {
            showBluetoothAdapterDialog()
        }

        // initStatus and initDeviceList run on every outcome, so a connected printer is listed
        // even while a dialog covers the screen.
        initStatus()
        initDeviceList()
    }

    /**
     * True on API 31 (Android 12) and above.
     */
    private fun isAndroid12(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    override fun showToast(resID: Int) {
        ToastUtils.showLong(resID)
    }

    override fun onEnableBtTip() {
    }

    /**
     * Discovery is stopped only when the adapter is on and permission is granted, the same
     * preconditions under which it could have been started.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
        if (bluetoothPermissionHandler.checkoutBluetoothAdapter()) {
            if (bluetoothPermissionHandler.checkoutPermission()) {
                BTPrinterManager.getInstance().stopDiscovery()
            }
        }
    }

    /**
     * Closes each of the three dialogs only if it has been assigned and is showing.
     * dismissAllowingStateLoss avoids an exception when this runs after the activity has saved its
     * state.
     */
    fun dismissOther() {
        if (::bluetoothAdapterDialog.isInitialized) {
            bluetoothAdapterDialog.dialog?.let {
                if (it.isShowing) {
                    bluetoothAdapterDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::permissionDialog.isInitialized) {
            permissionDialog.dialog?.let {
                if (it.isShowing) {
                    permissionDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::gpsDialog.isInitialized) {
            gpsDialog.dialog?.let {
                if (it.isShowing) {
                    gpsDialog.dismissAllowingStateLoss()
                }
            }
        }
    }

    //显示权限打开dialog
    fun showPermissionDialog() {
        if (::bluetoothAdapterDialog.isInitialized) {
            bluetoothAdapterDialog.dialog?.let {
                if (it.isShowing) {
                    bluetoothAdapterDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::permissionDialog.isInitialized) {
            permissionDialog.dialog?.let {
                if (it.isShowing) {
                    permissionDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::gpsDialog.isInitialized) {
            gpsDialog.dialog?.let {
                if (it.isShowing) {
                    gpsDialog.dismissAllowingStateLoss()
                }
            }
        }

        permissionDialog = GeneralDialog(baseActivity, object : GeneralDialog.IGeneralListener {
            override fun onPositive() {
                dismissOther()
                // After a permanent denial, asking again would not show the system prompt, so the
                // positive button sends the user to the app settings instead.
                if (isPermissionPermanentlyDenied) {
                    com.sydelor.btprint.utils.PermissionUtils.openAppSettings(baseActivity)
                } else {
                    bluetoothPermissionHandler.start()
                }
            }

            override fun onNegative() {
                dismissOther()
            }
        })
            .setTitle(getString(R.string.permission_request))
            .setSubTitle(getString(R.string.permission_nearby_device))
            .setPosTitle(getString(R.string.permission_allow))
            .setNegativeTitle(getString(R.string.permission_cancel))//  权限说明文档
            .setSubHeadTitle(getString(R.string.permission_refer_doc)).setOutCancel(false)
            .setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
        // The dialog is shown with the "nearby" tag when it has no Dialog yet or its Dialog is
        // hidden. Any fragment already added under this instance is removed first, so showing it
        // does not add the same fragment twice.
        if (::permissionDialog.isInitialized) {
            if (permissionDialog.dialog == null) {
                if (permissionDialog.isAdded) {
                    supportFragmentManager.beginTransaction().remove(permissionDialog)
                        .commitAllowingStateLoss();
                }
                permissionDialog.showAllowingStateLoss(supportFragmentManager, "nearby")
            } else if (!permissionDialog.dialog!!.isShowing) {
                if (permissionDialog.isAdded) {
                    supportFragmentManager.beginTransaction().remove(permissionDialog)
                        .commitAllowingStateLoss();
                }
                permissionDialog.showAllowingStateLoss(supportFragmentManager, "nearby")
            }
        }
        // The device list is swapped for the placeholder panel that explains the missing
        // permission.
        mBinding.mRefreshLayout.visibility = View.GONE
        mBinding.idLyPermissionNo.visibility = View.VISIBLE
        mBinding.tvPermissionTitle.text = getString(R.string.permision_not_allow_nearby_device)
        mBinding.tvPermissionSubTitle.text = getString(R.string.permission_set_nearby_device)
    }

    /**
     * These dialog fields are assigned on demand; code that may run before assignment checks
     * ::field.isInitialized.
     */
    lateinit var permissionDialog: BaseNiceDialog
    lateinit var connectingDialog: BaseNiceDialog
    lateinit var gpsDialog: BaseNiceDialog

    /**
     * On the first call the dialog is created. On later calls the existing one is dismissed and
     * then shown again with the new message and name under the "loading" tag.
     */
    fun showLoading(msg: String?, name: String?, touch: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        } else {
            loadingDialog?.dismiss()
        }
        loadingDialog?.setMsg(msg, name)?.setAutoCloseDelay(10)?.setOnTouchOutside(touch)
            ?.show(supportFragmentManager, "loading")
    }

    /**
     * Does nothing if showLoading was never called.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        mBinding.mRefreshLayout.visibility
        mBinding.idLyPermissionNo.visibility
        mBinding.pbBtScan.visibility
    }

    /**
     * Each call builds a new dialog and replaces connectingDialog, so only the latest one can be
     * dismissed through the field. A device named X produces the connecting_equipment text
     * followed by "X...".
     */
    fun showConnectingDialog(name: String) {
        connectingDialog = NiceDialog.init().setLayoutId(R.layout.dialog_loading)
            .setConvertListener(object : ViewConvertListener() {
                protected override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    var textView = holder.getView<TextView>(R.id.txt_load)
                    textView.text = getString(R.string.connecting_equipment) + name + "..."
                }
            })
            .setOutCancel(false).setDimAmount(0.6f).setMargin(30)
            .setGravity(Gravity.CENTER)
        connectingDialog.show(supportFragmentManager)
    }

    /**
     * Set in onRequestPermissionsResult when the first requested permission is permanently denied;
     * it switches the permission dialog's positive action to app settings.
     */
    var isPermissionPermanentlyDenied: Boolean = false

    /**
     * Hides the list behind the Bluetooth-off panel, then offers to open the system Bluetooth
     * settings.
     */
    fun showBluetoothAdapterDialog() {

        if (::bluetoothAdapterDialog.isInitialized) {
            bluetoothAdapterDialog.dialog?.let {
                if (it.isShowing) {
                    bluetoothAdapterDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::permissionDialog.isInitialized) {
            permissionDialog.dialog?.let {
                if (it.isShowing) {
                    permissionDialog.dismissAllowingStateLoss()
                }
            }
        }
        if (::gpsDialog.isInitialized) {
            gpsDialog.dialog?.let {
                if (it.isShowing) {
                    gpsDialog.dismissAllowingStateLoss()
                }
            }
        }

        mBinding.mRefreshLayout.visibility = View.GONE
        mBinding.idLyPermissionNo.visibility = View.VISIBLE
        mBinding.pbBtScan.visibility = View.INVISIBLE
        mBinding.tvPermissionTitle.text = getString(R.string.permission_off_bluetooth)
        mBinding.tvPermissionSubTitle.text = getString(R.string.permission_set_bluetooth)
        bluetoothAdapterDialog = GeneralDialog(baseActivity, object : GeneralDialog.IGeneralListener {
            override fun onPositive() {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                // The result of this settings screen comes back to onActivityResult with request
                // code 0x01.
                startActivityForResult(intent, 0x01);
            }

            override fun onNegative() {
            }
        })
            .setTitle(getString(R.string.permission_open_bt_please))
            .setSubTitle(getString(R.string.permission_bt_not_open_no_service))
            .setPosTitle(getString(R.string.permission_allow))
            .setNegativeTitle(getString(R.string.permission_cancel))
            .setOutCancel(false).setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
        // Uses the same show sequence as the permission dialog, with the "bt" tag.
        if (::bluetoothAdapterDialog.isInitialized) {
            if (bluetoothAdapterDialog.dialog == null) {
                if (bluetoothAdapterDialog.isAdded) {
                    supportFragmentManager.beginTransaction().remove(bluetoothAdapterDialog)
                        .commitAllowingStateLoss();
                }
                bluetoothAdapterDialog.showAllowingStateLoss(supportFragmentManager, "bt")
            } else if (!bluetoothAdapterDialog.dialog!!.isShowing) {
                Log.d("testGPSDialog", "=2==");
                if (bluetoothAdapterDialog.isAdded) {
                    supportFragmentManager.beginTransaction().remove(bluetoothAdapterDialog)
                        .commitAllowingStateLoss();
                }
                bluetoothAdapterDialog.showAllowingStateLoss(supportFragmentManager, "bt")
            }
        }
    }

    lateinit var bluetoothAdapterDialog: BaseNiceDialog

    /**
     * Handler callback once Bluetooth is usable. After a successful QR scan, the scanned device is
     * inserted with rssi 0 and connected directly without discovery; otherwise discovery starts.
     * The flag is cleared either way.
     */
    override fun onBlueToothEnabled() {
        mBinding.mRefreshLayout.visibility = View.VISIBLE
        mBinding.idLyPermissionNo.visibility = View.GONE

        Log.d("onBlueToothEnabled", "===isScanQRCodeConnect=" + isScanQRCodeConnect);
        if (isScanQRCodeConnect) {
            onAddBluetoothDevice(address, name, 0)
            BTPrinterManager.getInstance().connectBluetoothDevice(address, name)
        } else {
            BTPrinterManager.getInstance().startDiscover()
        }
        isScanQRCodeConnect = false
    }

    /**
     * Moves the permission dialog onto the UI thread, because this callback may arrive on another
     * thread.
     */
    override fun permissionFailed() {
        runOnUiThread {
            Log.d("showPermissionDialog", "=permissionFailed=1=");
            showPermissionDialog()
        }
    }

    /**
     * Shows the location-off panel, stops the pull-to-refresh animation and brings back the rescan
     * button, then shows a fresh location-settings dialog tagged "gps". If its Dialog is already
     * showing, the call only logs.
     */
    override fun permissionGPSTip() {
        runOnUiThread {
            Log.d("permissionGPSTip", "=permissionGPSTip=1=");
            if (::bluetoothAdapterDialog.isInitialized) {
                bluetoothAdapterDialog.dialog?.let {
                    if (it.isShowing) {
                        bluetoothAdapterDialog.dismissAllowingStateLoss()
                    }
                }
            }
            if (::permissionDialog.isInitialized) {
                permissionDialog.dialog?.let {
                    if (it.isShowing) {
                        permissionDialog.dismissAllowingStateLoss()
                    }
                }
            }
            if (::gpsDialog.isInitialized) {
                gpsDialog.dialog?.let {
                    if (it.isShowing) {
                        gpsDialog.dismissAllowingStateLoss()
                    }
                }
            }

            mBinding.mRefreshLayout.visibility = View.GONE
            mBinding.tvPermissionTitle.text = getString(R.string.permission_not_open_location)
            mBinding.tvPermissionSubTitle.text = getString(R.string.permission_set_location_please)
            mBinding.idLyPermissionNo.visibility = View.VISIBLE
            mBinding.mRefreshLayout.finishRefresh()
            mBinding.pbBtScan.visibility = View.GONE
            mBinding.ivResearchBt.visibility = View.VISIBLE

            gpsDialog = GeneralDialog(
                baseActivity,
                object : GeneralDialog.IGeneralListener {
                    override fun onPositive() {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // The location settings screen is started with request code 10000, which
                        // onActivityResult does not handle by code.
                        startActivityForResult(intent, 10000)
                    }

                    override fun onNegative() {
                    }
                }
            )
                .setTitle(getString(R.string.permission_not_open_location_service_t))
                .setSubTitle(getString(R.string.permission_set_location_service))
                .setPosTitle(getString(R.string.permission_allow))
                .setNegativeTitle(getString(R.string.permission_cancel))
                .setOutCancel(false).setDimAmount(0.3f)
                .setMargin(30)
                .setGravity(Gravity.CENTER)
            Log.d("testGPSDialog", "===" + gpsDialog.isDialogCreated);
            if (::gpsDialog.isInitialized) {
                if (gpsDialog.dialog == null) {
                    Log.d("testGPSDialog", "=1==");
                    if (gpsDialog.isAdded) {
                        supportFragmentManager.beginTransaction().remove(gpsDialog)
                            .commitAllowingStateLoss();
                    }
                    gpsDialog.showAllowingStateLoss(supportFragmentManager, "gps")
                } else if (!gpsDialog.dialog!!.isShowing) {
                    Log.d("testGPSDialog", "=2==");
                    if (gpsDialog.isAdded) {
                        supportFragmentManager.beginTransaction().remove(gpsDialog)
                            .commitAllowingStateLoss();
                    }
                    gpsDialog.showAllowingStateLoss(supportFragmentManager, "gps")
                } else {
                    Log.d("testGPSDialog", "=3==");
                }
            }
        }
    }

    /**
     * Builds gpsDialog with the same content as permissionGPSTip but does not show it.
     */
    private fun initBtPermission() {
        gpsDialog = GeneralDialog(baseActivity, object : GeneralDialog.IGeneralListener {
            override fun onPositive() {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 10000)
            }

            override fun onNegative() {
            }
        }).setTitle(getString(R.string.permission_not_open_location_service_t))
            .setSubTitle(getString(R.string.permission_set_location_service))
            .setPosTitle(getString(R.string.permission_allow))
            .setNegativeTitle(getString(R.string.permission_cancel))
            .setOutCancel(false).setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
    }

    /**
     * Called when the adapter turns off; the Bluetooth dialog and panel replace the list.
     */
    override fun onBluetoothAdapterStateOff() {
        Log.d(TAG, "===onBluetoothAdapterState=off");
        showBluetoothAdapterDialog()
    }

    /**
     * When the adapter turns back on, scanning resumes only if permission is still granted;
     * otherwise the permission dialog takes over.
     */
    override fun onBluetoothAdapterStateOn() {
        Log.d(TAG, "===onBluetoothAdapterState=on");
        if (bluetoothPermissionHandler.checkoutPermission()) {
            if (::bluetoothAdapterDialog.isInitialized) {
                bluetoothAdapterDialog.dialog?.let {
                    if (it.isShowing) {
                        bluetoothAdapterDialog.dismissAllowingStateLoss()
                    }
                }
            }
            mBinding.mRefreshLayout.visibility = View.VISIBLE
            mBinding.idLyPermissionNo.visibility = View.GONE
            mBinding.pbBtScan.visibility = View.VISIBLE
            bluetoothPermissionHandler.start()
        } else {
            Log.d("showPermissionDialog", "==2=");
            showPermissionDialog()
        }
    }

    override fun onFoundBluetoothDevice(device: BluetoothDevice?, rssi: Int) {
        // A null device throws at the !! operator; the name is passed on unchecked here.
        var address = device!!.address
        var deviceName = device.name
        onAddBluetoothDevice(address, deviceName, rssi)
    }

    override fun onFoundBluetoothWifiDevice(device: BluetoothDevice?, rssi: Int) {

    }

    /**
     * Each new discovery rebuilds the list from the connected printer alone, so devices from the
     * previous scan are dropped.
     */
    override fun onDiscoveryStart() {
        initDeviceList()
        mBinding.pbBtScan.visibility = View.VISIBLE
        mBinding.ivResearchBt.visibility = View.GONE
    }

    override fun onDiscoveryStop() {
        Log.d(TAG, "onDiscoveryStop")
        mBinding.mRefreshLayout.finishRefresh()
        mBinding.pbBtScan.visibility = View.GONE
        mBinding.ivResearchBt.visibility = View.VISIBLE
    }

    /**
     * Only permissions[0] is tested for permanent denial; if it is, the flag is set and app
     * settings open at once. Otherwise the handler is told the result only when every entry in
     * grantResults is PERMISSION_GRANTED. An empty permissions array does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.size != 0) {
            var isPermanentlyDenied = com.sydelor.btprint.utils.PermissionUtils.isPermissionPermanentlyDenied(
                baseActivity,
                permissions[0]
            )
            if (isPermanentlyDenied) {
                //永久
                isPermissionPermanentlyDenied = true
                com.sydelor.btprint.utils.PermissionUtils.openAppSettings(baseActivity)
            } else if (permissions.size != 0) {
                // deny stays true only if no result differs from PERMISSION_GRANTED. For example,
                // [GRANTED, DENIED] sets it false, and the result is not forwarded.
                var deny = true
                grantResults.forEach {
                    //权限不是全部通过
                    if (it != PackageManager.PERMISSION_GRANTED) {
                        deny = false
                    }
                }
                if (deny) {
                    bluetoothPermissionHandler.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                }
            }
        }
    }

    override fun openPermissionTip(permission: String) {
        getPermissionTipDialog(permission)
    }

    /**
     * Only CAMERA, ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION map to a tip text; the dialog
     * is not cancellable by touching outside.
     */
    private fun getPermissionTipDialog(permission: String) {
        var permisiionStr = ""
        when (permission) {
            Manifest.permission.CAMERA -> {
                permisiionStr = getString(R.string.tip_permission_cam)
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                permisiionStr = getString(R.string.please_open_nearby_device)
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                permisiionStr = getString(R.string.please_open_Location_service)
            }
        }

        NiceDialog.init().setLayoutId(R.layout.dialog_permission_tip)
            .setConvertListener(object : ViewConvertListener() {
                protected override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setText(R.id.tv_permission_tip, permisiionStr)
                }
            })
            .setOutCancel(false).setDimAmount(0.3f).setMargin(30)
            .setGravity(Gravity.CENTER).setAnimStyle(R.style.EnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * These presenter callbacks have no effect on this screen.
     */
    override fun setConnectSuccess(device: BluetoothDevice?) {
    }

    override fun checkoutLowerPcDetail(lowerPcEntityBaseEntity: BaseEntity<LowerPcEntity>?) {
    }

    override fun lowerPcSoftVer(version: String?, deviceName: String?) {
    }

    override fun toBootSuc() {
    }

    override fun downloadUpgradeFileSuc(filePath: String?) {
    }

    override fun upgradeLowerPcSuc() {
    }

    /**
     * Uses the same thresholds as the DEVICE_POWER event: 80 and up is full, 30–79 is middle, 1–29
     * is low. Null or empty input only sets the text. Unlike the event path, a non-numeric value
     * throws NumberFormatException to the caller.
     */
    override fun setPowerStatus(string: String?) {
        mHeaderBluetoothDeviceManagerBinding?.let { binding ->
            binding.powerStatus.text = string;
            string?.let {
                if (it.isNotEmpty()) {
                    var powerInt = string.replace("%", "").toInt()
                    if (powerInt >= 80) {
                        binding.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_well))
                    } else if (30 <= powerInt && powerInt < 80) {
                        binding.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_middle))
                    } else if (1 <= powerInt && powerInt < 30) {
                        binding.ivPowerStatus.setImageDrawable(resources.getDrawable(R.mipmap.icon_power_lower))
                    }
                }
            }
        }
    }

    /**
     * Writes only if a header binding exists.
     */
    override fun setDeviceStatus(string: String?) {
        mHeaderBluetoothDeviceManagerBinding?.let {
            it.overheatStatus.text = string
        }
    }

    /**
     * A known address only has its rssi updated, and it returns before sorting or notifying, so
     * the row shows the new value only on the next refresh. A new device is appended and then
     * sorted twice.
     */
    private fun onAddBluetoothDevice(
        address: String,
        name: String,
        rssi: Int
    ) {
        if (address == null || name == null) return
        // 如果这台设备之前添加过,则直接更新信号强度即可
        for (i in mDeviceInfoList.indices) {
            if (mDeviceInfoList[i].address == address) {
                mDeviceInfoList[i].rssi = rssi
                return
            }
        }
        var dataBean = DeviceInfoAdapter.DataBean(
            address,
            name,
            rssi, CommunicationEnum.Communication_BlueTooth
        )
        mDeviceInfoList.add(
            dataBean
        )
        // Sorts by rssi in ascending order: for -70 and -50, -70 - (-50) = -20, so -70 comes
        // first.
        mDeviceInfoList.sortWith(Comparator { o1, o2 -> o1.rssi - o2.rssi })

        // Collections.sort is stable, so entries that IsTrueComparator rates equal keep the rssi
        // order from the previous step.
        Collections.sort(mDeviceInfoList, IsTrueComparator())
        mAdapter.notifyDataSetChanged()
    }

    private fun initRecyclerView() {
        mBinding.mRecyclerView.layoutManager = LinearLayoutManager(this)
        //设置adapter
        mAdapter = DeviceInfoAdapter(mDeviceInfoList)
        mAdapter.animationEnable = true
        // Tapping the printer that is currently connected disconnects it, resets every entry to 0
        // and re-sorts. Tapping any other row also resets and re-sorts, then connects to the entry
        // at that position in adapter.data.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.d("BluetoothDevice", "onItemClick")
            var connect = BTPrinterManager.getInstance().isConnected()
            if (connect && mDeviceInfoList[position].address != null && mDeviceInfoList[position].address == BTPrinterManager.getInstance().getConnectedBtMacAddress()) {
                BTPrinterManager.getInstance().disconnectConnection()
                for (bean in mDeviceInfoList) {
                    if (bean.connectionState != 0) {
                        bean.connectionState = 0
                    }
                }
                Collections.sort(mDeviceInfoList, IsTrueComparator())
                mAdapter.notifyDataSetChanged()
                return@setOnItemClickListener
            }
            for (bean in mDeviceInfoList) {
                if (bean.connectionState != 0) {
                    bean.connectionState = 0
                }
            }
            Collections.sort(mDeviceInfoList, IsTrueComparator())
            mAdapter.notifyDataSetChanged()
            val dataBean = adapter.data[position] as DeviceInfoAdapter.DataBean
            BTPrinterManager.getInstance().connectBluetoothDevice(
                dataBean.address,
                dataBean.name
            )
        }

        mBinding.mRecyclerView.adapter = mAdapter
    }

    /**
     * Runs on the UI thread because it changes the adapter's list; devices without a name or
     * address are skipped.
     */
    override fun onDiscoveryDevice(device: BluetoothDevice?, rssi: Int) {
        Log.d(TAG, "===deviceName=" + device?.name)
        runOnUiThread {
            device?.let {
                if (it.name != null && it.address != null) {
                    var address = device.address
                    var deviceName = device.name
                    onAddBluetoothDevice(address, deviceName, rssi)
                }
            }
        }
    }

    private fun initRefreshLayout() {
        // Load-more is enabled and then at once disabled, so only pull-to-refresh stays active.
        mBinding.mRefreshLayout.setEnableLoadMore(true)
        mBinding.mRefreshLayout.setEnableLoadMore(false) //不支持更多
        // Same rebuild-and-restart as the rescan button. While discovery is running the pull is
        // ignored, and the spinner stays until a discovery-stop callback calls finishRefresh.
        mBinding.mRefreshLayout.setOnRefreshListener {
            if (!BTPrinterManager.getInstance().isDiscovering()) {
                mDeviceInfoList.clear()
                if (BTPrinterManager.getInstance().isConnected()) {
                    var data = DeviceInfoAdapter.DataBean(
                        BTPrinterManager.getInstance().getConnectedBtMacAddress(),
                        BTPrinterManager.getInstance().getConnectedBtName(),
                        CommunicationEnum.Communication_BlueTooth
                    )
                    data.connectionState = 4
                    mDeviceInfoList.add(data)
                }
                mAdapter.notifyDataSetChanged()
                bluetoothPermissionHandler.start()
            }
        }
    }

    /**
     * Dismisses gpsDialog's fragment when its Dialog exists but is not showing. The scanning UI is
     * shown only if the adapter is on and permission is granted.
     */
    override fun onDiscoverStart() {
        runOnUiThread {
            if (::gpsDialog.isInitialized) {
                gpsDialog.dialog?.let {
                    if (!it.isShowing) {
                        gpsDialog.dismissAllowingStateLoss()
                    }
                }
            }
            if (bluetoothPermissionHandler.checkoutBluetoothAdapter()) { //蓝牙是否打开
                if (bluetoothPermissionHandler.checkoutPermission()) {  //权限是否打开
                    mBinding.idLyPermissionNo.visibility = View.GONE
                    mBinding.mRefreshLayout.visibility = View.VISIBLE
                    mBinding.pbBtScan.visibility = View.VISIBLE
                    mBinding.ivResearchBt.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation and swaps the progress bar back to the rescan button.
     */
    override fun onDiscoverStop() {
        runOnUiThread {
            mBinding.mRefreshLayout.finishRefresh()
            mBinding.pbBtScan.visibility = View.GONE
            mBinding.ivResearchBt.visibility = View.VISIBLE
        }
    }

    private fun initTitleBar() {
        mBinding.toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * Both setters write through the header binding, so the cached values take effect only if a
     * header was already built. In initData this runs before initDeviceList creates one.
     */
    private fun initStatus() {
        //显示
        setPowerStatus(
            CacheDoubleUtils.getInstance().getString(
                "Power_Status_Key"
            )
        )
        setDeviceStatus(
            CacheDoubleUtils.getInstance().getString(
                "Device_Status_Key"
            )
        )
    }

    /**
     * The connected printer, if any, is inserted with state 4. Old headers are removed before a
     * new one is added, so there is at most one header after this call.
     */
    private fun initDeviceList() {
        mDeviceInfoList.clear()
        if (BTPrinterManager.getInstance().isConnected()) {
            var data = DeviceInfoAdapter.DataBean(
                BTPrinterManager.getInstance().getConnectedBtMacAddress(),
                BTPrinterManager.getInstance().getConnectedBtName(),
                CommunicationEnum.Communication_BlueTooth
            )
            data.connectionState = 4
            mDeviceInfoList.add(data)
            mAdapter.removeAllHeaderView()
            val headerView = getHeaderView()
            mAdapter.addHeaderView(headerView!!)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Inflates the header without attaching it; the adapter attaches it. The binding is stored for
     * later status updates. The device picture is chosen by the first model check that matches,
     * with RT12 tested first and the generic logo as fallback.
     */
    private fun getHeaderView(): View? {
        var binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(this),
            R.layout.header_bluetooth_device_manager,
            mBinding.mRecyclerView,
            false
        ) as HeaderBluetoothDeviceManagerBinding
        binding.let {
            mHeaderBluetoothDeviceManagerBinding = it
            var checkRt12 = BtNameManager.checkRT12()
            if (checkRt12) {
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_rt12
                    )
                )
            } else if (BtNameManager.check800R08() || BtNameManager.check800R08()) {
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_logo
                    )
                )
            } else if (BtNameManager.check800R21()) {
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_21
                    )
                )
            } else if (BtNameManager.check800R25()) {
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_25
                    )
                )
            } else if (BtNameManager.check800R03()) {
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_03
                    )
                )
            } else { //默认显示普通
                it.ivDevicePic.setImageDrawable(
                    getDrawable(
                        R.drawable.device_logo
                    )
                )
            }
            return it.root
        }
    }


    /**
     * Requests the camera permission. On grant it opens the scanner; on any denial it shows the
     * camera tip dialog.
     */
    fun openCaptureActivity() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: MutableList<String>) {
                openScan()
            }

            override fun onDenied(
                deniedForever: MutableList<String>,
                denied: MutableList<String>
            ) {
                Log.d(TAG, "onDenied" + deniedForever)
                Log.d(TAG, "onDenied" + denied)
                getPermissionTipDialog(Manifest.permission.CAMERA)
            }
        }).request()
    }

    /**
     * Starts the scanner with custom enter/exit animations, in single-scan mode, under
     * REQUEST_CODE_SCAN.
     */
    private fun openScan() {
        var compat = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.`in`,
            R.anim.out
        );
        val intent = Intent(this, EasyCaptureActivity::class.java)
        intent.putExtra(KEY_TITLE, "扫码连接")
        intent.putExtra(KEY_IS_CONTINUOUS, false)
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, compat.toBundle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A scan result must read "name,address". For example, "Foo , AA:BB:CC:DD:EE:FF" splits
        // into two parts that are trimmed to "Foo" and "AA:BB:CC:DD:EE:FF". Any other number of
        // parts, or an exception while parsing, shows the tip_qr_code toast.
        if (resultCode == Activity.RESULT_OK && data != null) {
            //返回的文本内容: name,address
            if (requestCode == REQUEST_CODE_SCAN) {
                var result = CameraScan.parseScanResult(data)
                var splits = RegexUtils.getSplits(
                    result,
                    ","
                )
                if (splits.size == 2) {
                    try {//这里面还会有异常
                        name = splits[0]
                        address = splits[1]
                        name = name.trim()
                        address = address.trim()
                        // The address must pass the MAC check, and the name must be recognised as
                        // a 200 or 300 dpi printer. Only then is the flag set and the handler
                        // started; onBlueToothEnabled then connects. A valid address with an
                        // unknown name only toasts "name-address".
                        if (ByteUtil.isValidMacAddress(address)) {
                            //验证蓝牙标签
                            if (PrinterDpiUtils.is200Dpi(name) || PrinterDpiUtils.is300Dpi(name)) {
                                //是设备
                                isScanQRCodeConnect = true
                                bluetoothPermissionHandler.start()
                            } else {
                                ToastUtils.showShort(name + "-" + address)
                            }
                        } else {
                            runOnUiThread {
                                ToastUtils.showShort(getString(R.string.tip_qr_code))
                            }
                        }
                    } catch (e: Exception) {
                        runOnUiThread {
                            ToastUtils.showShort(getString(R.string.tip_qr_code))
                        }
                    }
                } else {
                    runOnUiThread {
                        ToastUtils.showShort(getString(R.string.tip_qr_code))
                    }
                }
            }
        }
        // Checked whatever the resultCode and data: if permission is granted by now, the handler
        // is restarted.
        if (requestCode == 1002) {
            if (bluetoothPermissionHandler.checkoutPermission()) {  //权限是否打开
                bluetoothPermissionHandler.start()
            }
        }
    }


}
