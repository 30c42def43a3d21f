/*
 * Main printer screen: it shows PDF, Word, Excel and picture pages in a tabbed pager, and the
 * toolbar title follows the Bluetooth printer's connection state. Two sources report that state,
 * the onConnectionStateChanged observer and ON_CONNECT_STATE bus events, and both rewrite the same
 * title view. Camera shots, picker results and QR scans all end either in
 * PrintPicturePreview3rActivity or in a printer connection. State is shared across calls:
 * mSelectCount comes from bus events and gates the confirm button, mImagePath links takePhoto to
 * request 10086, and name/address link the scan result to onBlueToothEnabled. initData must run
 * before any permission callback, because it creates bluetoothPermissionHandler.
 */
package com.sydelor.btprint.synera.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.wandersnail.bluetooth.EventObserver
import cn.wandersnail.commons.observer.Observe
import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.tabs.TabLayout
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.FragmentAdapter
import com.sydelor.btprint.bean.BTConnectionEntity
import com.sydelor.btprint.constant.AppConst
import com.sydelor.btprint.databinding.ActivityMainJxBinding
import com.sydelor.btprint.dialog.MainRightDialog
import com.sydelor.btprint.models.Event
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment
import com.sydelor.btprint.ui.fragment.PdfFileListFragment
import com.sydelor.btprint.ui.fragment.PictureListFragment
import com.sydelor.btprint.ui.fragment.WordFileListFragment
import com.sydelor.btprint.ui.presenter.MainPresenter
import com.sydelor.btprint.ui.view.IMainView
import com.sydelor.btprint.utils.AppContext
import com.sydelor.btprint.utils.BluetoothNameUtil
import com.sydelor.btprint.utils.BtNameManager
import com.sydelor.btprint.utils.EventBusUtil
import com.sydelor.btprint.utils.FileCacheUtil
import com.sydelor.btprint.utils.MmkvManager
import com.sydelor.btprint.utils.SDKPrinterParamUtil
import com.sydelor.btprint.utils.StatusBarUtil
import com.sydelor.btprint.utils.ToastUtil
import com.milavel.BTPrinterManager
import com.milavel.callback.BluetoothPermissionCallBack
import com.milavel.handler.BluetoothPermissionHandler
import com.milavel.utils.PrinterDpiUtils
import com.king.zxing.CameraScan
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.basic.IBridgePictureBehavior
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.MediaExtraInfo
import com.luck.picture.lib.utils.MediaUtils
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Acts as the view for MainPresenter and as the listener for tabs, Bluetooth events,
 * picture-selector results and Bluetooth permission callbacks, so most of its behaviour arrives
 * through overridden callbacks rather than direct calls.
 */
class MainJXActivity : BindingActivity<IMainView, MainPresenter, ActivityMainJxBinding>(),
    IMainView,
    OnTabSelectListener, EventObserver, IBridgePictureBehavior, BluetoothPermissionCallBack {
    /**
     * Created in initData with this activity as both host and callback; onActivityResult (request
     * 10087) and onRequestPermissionsResult use it, so they assume initData has already run.
     */
    private lateinit var bluetoothPermissionHandler: BluetoothPermissionHandler
    /**
     * Written in takePhoto (or by the menu's camera row) before the camera intent starts and read
     * back when request 10086 returns; kept in MainRightDialog's static so both writers share it.
     */
    var mImagePath: String? get() = MainRightDialog.mImagePath; set(value) { MainRightDialog.mImagePath = value }

    /**
     * Number of pictures currently picked on the pictures page, set only by SELECTED_PIC_COUNT
     * events; zero blocks the confirm button and stops the CLEAR_SELECTED broadcast on tab change.
     */
    private var mSelectCount = 0
    private var showServerTimeStamp: Long = 0
    private var showServerTimes = 0
    /**
     * Backing list for FragmentAdapter; initViewPager clears and refills it, so a second call
     * replaces the pages instead of appending to them.
     */
    private val mFragmentDataList: MutableList<FragmentAdapter.DataBean> =
        ArrayList<FragmentAdapter.DataBean>()
    private var test = ""

    override fun getRootViewId(): Int {
        return R.layout.activity_main_jx
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    /**
     * Builds the pager pages in a fixed order: index 0 pdf, 1 word, 2 excel, 3 the pictures page
     * (titled with R.string.three_pics). Whatever tab titles initTabLayout derives come from this
     * order, and position 0 is selected first.
     */
    private fun initViewPager() {
        val pdfFileListFragment = PdfFileListFragment(true)
        mFragmentDataList.clear()
        mFragmentDataList.add(FragmentAdapter.DataBean(pdfFileListFragment, "pdf"))
        val wordFileListFragment = WordFileListFragment(true)
        mFragmentDataList.add(FragmentAdapter.DataBean(wordFileListFragment, "word"))
        val fragment = ExcelFileListFragment(true)
        mFragmentDataList.add(FragmentAdapter.DataBean(fragment, "excel"))
        mFragmentDataList.add(
            FragmentAdapter.DataBean(
                PictureListFragment(),
                getString(R.string.three_pics)
            )
        )
        // A new adapter is built on every call, which lets the storage-permission result (request
        // 101) rebuild the pages from scratch.
        mBinding.viewPager.adapter =
            FragmentAdapter(supportFragmentManager, mFragmentDataList)
        mBinding.viewPager.currentItem = 0
        // Keeps one page on each side of the current one alive, so neighbouring lists are not
        // recreated on every swipe.
        mBinding.viewPager.offscreenPageLimit = 1
    }

    /**
     * Ties the tab bar to the pager, then swaps toolbar actions by tab: the pictures tab shows
     * tvConfirm, every other tab shows the ivRight menu icon.
     */
    private fun initTabLayout() {
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)
        mBinding.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.d("onTabSelected", tab?.text.toString())
                // Tabs are told apart by their visible title text, so renaming R.string.three_pics
                // or the page title in initViewPager changes which branch runs.
                if(tab?.text.toString() != getString(R.string.three_pics) && tab?.text.toString() != getString(
                        R.string.three_pics
                    )){
                    // Leaving the pictures page with a selection in place broadcasts
                    // CLEAR_SELECTED so that page can drop its picks; with nothing picked, no
                    // event is sent.
                    if(mSelectCount!=0) {
                        val event = Event<Any>(AppConst.CLEAR_SELECTED, "")
                        EventBusUtil.sendEvent(event)
                    }
                    mBinding.ivRight.visibility=View.VISIBLE
                    mBinding.tvConfirm.visibility=View.GONE
                }else{
                    mBinding.ivRight.visibility=View.GONE
                    mBinding.tvConfirm.visibility=View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Wires the toolbar: back finishes the activity, the right icon opens the presenter's menu
     * dialog anchored on that icon, the title opens the Bluetooth device manager and tvLeft opens
     * SuppliesActivity.
     */
    override fun initUI() {

        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary));
        mBinding.toolbar.setNavigationOnClickListener { v: View? -> finish() }
        initViewPager()
        initTabLayout()
        mBinding.toolbar.findViewById<ImageView>(R.id.iv_right)
            .setOnClickListener { v: View? ->
                getPresenter().OpenMainRightDialog(
                    this,
                    mBinding.toolbar.findViewById<ImageView>(R.id.iv_right)
                )
            }
        // The confirm button only forwards a GO2PIC event; the pictures page itself acts on the
        // selection, while this activity only checks that at least one picture is picked.
        mBinding.tvConfirm.setOnClickListener { v: View? ->
            if(mSelectCount==0){
                ToastUtil.toastShort(R.string.three_tip_pick_up_pic)
                return@setOnClickListener
            }else{
                val event = Event<Any>(AppConst.GO2PIC, "")
                EventBusUtil.sendEvent(event)
            }
        }
        mBinding.tvTitle.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BluetoothDeviceManager3rActivity::class.java
                )
            )
        }

        mBinding.tvLeft.setOnClickListener {
            startActivity(Intent(this, SuppliesActivity::class.java))
        }

        // Starts the presenter's storage check tagged "file1"; if the presenter answers through
        // onManagerStorageTip with that tag, the settings screen opens with request code 101.
        getPresenter().StorageManager(this, "file1")
    }

    /**
     * Sets up the permission handler and printer parameters, then reconnects automatically when
     * both an address and a name were stored under the autoConnect keys. Both values must be
     * non-null, and connectBluetoothDevice takes the address first and the name second.
     */
    override fun initData() {
        bluetoothPermissionHandler = BluetoothPermissionHandler(this, this)
        SDKPrinterParamUtil.setBtAvailableList()
        BTPrinterManager.getInstance().setReal300dpiA4AspectRatio(0.707)

        if (MmkvManager.decodeAnyString("autoConnectBtName") != null &&
            MmkvManager.decodeAnyString(
                "autoConnectBtAddress"
            ) != null
        ) {
            BTPrinterManager.getInstance().connectBluetoothDevice(
                MmkvManager.decodeAnyString("autoConnectBtAddress"),
                MmkvManager.decodeAnyString("autoConnectBtName")
            )
        }
    }

    /**
     * Observer for the Bluetooth library's state changes. Its work is moved onto the UI thread
     * because it touches views. States 0 and 5 show the disconnect text and broadcast
     * BLUETOOTH_DISCONNECTED with data 0. State 4 caches the device address under
     * Connected_Device_Key and shows the renamed device name. States 1 and 2 show the connecting
     * and pairing texts, and any other state falls back to the app name.
     */
    @Observe
    override fun onConnectionStateChanged(dev: BluetoothDevice, state: Int) {
        runOnUiThread {
            when (state) {
                0 -> {
                    // The app-name text set here is replaced at once by the device-name text on
                    // the next statement; the same pattern repeats for state 5.
                    mBinding.tvTitle.setText(R.string.app_name)
                    mBinding.tvTitle.text =
                        dev.name + "-" + resources.getString(R.string.index_disconnect)

                    Log.d("btStateChanged", "=======蓝牙中断连接======")
                    val event = Event<Any>(AppConst.BLUETOOTH_DISCONNECTED, 0)
                    EventBusUtil.sendEvent(event)
                }

                4 -> {
                    Log.d("btStateChanged", "=======蓝牙连接成功======")
                    // Stores the address in CacheDoubleUtils so other screens can look up which
                    // device is connected without asking the printer manager.
                    CacheDoubleUtils.getInstance().put(
                        "Connected_Device_Key",
                        dev.address
                    )

                    mBinding.tvTitle.text = BluetoothNameUtil.renameBluetooth(dev.name)
                }

                1 -> {
                    Log.d("btStateChanged", "=======蓝牙连接中======")
                    mBinding.tvTitle.text =
                        dev.name + "-" + resources.getString(R.string.connecting)
                }

                2 -> {
                    mBinding.tvTitle.text =
                        dev.name + "-" + resources.getString(R.string.pairing)
                }

                5 -> {
                    mBinding.tvTitle.setText(R.string.app_name)
                    mBinding.tvTitle.text =
                        dev.name + "-" + resources.getString(R.string.index_disconnect)

                    Log.d("btStateChanged", "=======蓝牙中断连接======")
                    val event = Event<Any>(AppConst.BLUETOOTH_DISCONNECTED, 0)
                    EventBusUtil.sendEvent(event)
                }
                else -> {
                    mBinding.tvTitle.setText(R.string.app_name)
                }
            }
        }
    }


    /**
     * Unregisters from the event bus and empties the file cache when the screen is destroyed, so
     * cached files do not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        FileCacheUtil.getInstance(AppContext.getContext()).clearFileCache()
    }

    /**
     * Callback for the FlycoTabLayout listener interface; it moves the pager to the chosen
     * position.
     */
    override fun onTabSelect(position: Int) {
        mBinding.viewPager.currentItem = position
    }

    override fun onTabReselect(position: Int) {}

    /**
     * Handles three request codes: 10086 (camera capture from takePhoto), 101 (all-files access
     * settings opened by onManagerStorageTip with "file1") and 10087 (QR scan). The super
     * implementation is reached only when resultCode is 23.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            10086 -> {
                if (resultCode == RESULT_OK) {
                    // mImagePath was set before the camera started. The preview opens with that
                    // file, and a media scan is requested so the new photo shows up in the gallery
                    // and picture lists.
                    if (!StringUtils.isEmpty(mImagePath )) {
                        PrintPicturePreview3rActivity.show(this, mImagePath!!)
                        FileUtils.notifySystemToScan(mImagePath)
                    }
                }
            }
            101 -> {
                // 判断是否已经允许管理所有文件
                if (Environment.isExternalStorageManager()) {
                    // Once all-files access is granted, the pages and tabs are rebuilt so the file
                    // lists can load with the new access.
                    initViewPager()
                    initTabLayout()
                }
            }
            10087 -> { //扫描结果回调
                if (resultCode == RESULT_OK) {
                    val result: String? = CameraScan.parseScanResult(data)
                    // The scan text is expected as "name,address": for example
                    // "P1,AA:BB:CC:DD:EE:FF" splits into two parts, giving a 17-character address.
                    // Any other part count ends in the QR tip toast.
                    val rets = RegexUtils.getSplits(result, ",")
                    if (rets.size == 2) {
                        try {
                            // Kept in fields rather than locals because onBlueToothEnabled reads
                            // them later when it connects.
                            name = rets[0]
                            address = rets[1]
                            // An address is accepted only at exactly 17 characters, the length of
                            // a colon-separated six-byte Bluetooth address; anything else shows
                            // the QR tip and stops before any connection attempt.
                            if (address != null && address!!.length != 17) {
                                runOnUiThread {
                                    ToastUtils.showShort(
                                        (getString(
                                            R.string.tip_qr_code
                                        ))
                                    )
                                }
                                return
                            }

                            //是否支持300dpi
                            val isSupported300dpi = name?.let { PrinterDpiUtils.is300Dpi(it) }
                            //是否支持200dpi
                            val isSupported200dpi = name?.let { PrinterDpiUtils.is200Dpi(it) }

                            // Only names that PrinterDpiUtils recognises as 200 or 300 dpi models
                            // go on to the permission check and connection; other names are just
                            // echoed in a toast as "name-address".
                            if (isSupported200dpi == true || isSupported300dpi == true) {
                                //判断蓝牙权限并开始连接蓝牙
                                bluetoothPermissionHandler.start()
                            } else {
                                ToastUtils.showShort(name + "-" + address)
                            }
                        } catch (e: Exception) {
                            runOnUiThread {
                                ToastUtils.showShort((getString(R.string.tip_qr_code)))
                            }
                        }
                    } else {
                        runOnUiThread {
                            ToastUtils.showShort((getString(R.string.tip_qr_code)))
                        }
                    }
                }
            }
        }
        if (resultCode == 23) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Requests the camera permission, then builds a unique target file
     * "<Path_Take_Photo>/<millis>.jpg", for example ".../1700000000000.jpg", and starts the
     * capture intent with request 10086. On denial, the dialog pointing to app settings is shown.
     */
    private fun takePhoto() {
        PermissionUtils.permission(Manifest.permission.CAMERA)
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    FileUtils.createOrExistsDir(AppConst.Path_Take_Photo)
                    this@MainJXActivity.mImagePath = String.format(
                        "%s/%d.jpg", AppConst.Path_Take_Photo, System.currentTimeMillis()
                    )
                    val uri: Uri?
                    uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(File(mImagePath))
                    } else {
                        val values = ContentValues(1)
                        values.put(MediaStore.Images.Media.DATA, mImagePath)
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )
                    }

                    val captureIntent = IntentUtils.getCaptureIntent(uri)
                    // Checks that some app can handle the capture intent before starting it, so a
                    // device without a camera app gets a toast rather than a crash.
                    if (IntentUtils.isIntentAvailable(captureIntent)) {
                        startActivityForResult(captureIntent, 10086)
                    } else {
                        ToastUtils.showShort(R.string.no_take_photo_app)
                    }
                }

                override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
                    getPermissionTipDialog();
                }
            })
            .request()
    }

    /**
     * Main-thread event bus receiver. Every posted object is cast to Event, then routed by code:
     * the picture count, a camera request, or a printer connection update that rewrites the title
     * and tvLeft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any) {
        when (val event: Event<*> = myEvent as Event<*>) {
            is Event<*> -> {
                when (event.code) {
                    AppConst.SELECTED_PIC_COUNT -> {
                        // The payload must be an Int; this is the only place mSelectCount changes.
                        mSelectCount = event.data as Int
                    }

                    AppConst.TAKE_PIC_FROM_CAM->{
                        takePhoto()
                    }

                    AppConst.ON_CONNECT_STATE -> {
                        val mBtConnectEntity: BTConnectionEntity =
                            event.getData() as BTConnectionEntity
                        runOnUiThread {
                            when (mBtConnectEntity.getBtConnectionStr()) {
                                "BT_Connected" -> {
                                    runOnUiThread {
                                        // On connection, the title uses the name held by
                                        // BTPrinterManager, and tvLeft (supplies) is shown only
                                        // when BtNameManager.checkRT12 passes.
                                        mBinding.tvTitle.text = BTPrinterManager.getInstance().connectedBtName + "-" +
                                                getString(R.string.connected)
                                        if (BtNameManager.checkRT12()) mBinding.tvLeft.visibility =
                                            View.VISIBLE
                                        else mBinding.tvLeft.visibility = View.GONE
                                    }
                                }
                                "BT_Connecting" -> {
                                    runOnUiThread {
                                        mBinding.tvTitle.text =
                                            mBtConnectEntity.name + "-" + resources.getString(R.string.connecting)
                                    }
                                }
                                "BT_ConnectFailed" -> {
                                    runOnUiThread {
                                        // On failure or disconnect, the title falls back to the
                                        // app name when the stored auto-connect name is an empty
                                        // string; otherwise it shows that stored name with the
                                        // disconnect text.
                                        if (MmkvManager.decodeAnyString("autoConnectBtName") == "") mBinding.tvTitle.setText(
                                            R.string.app_name
                                        )
                                        else mBinding.tvTitle.text =
                                            MmkvManager.decodeAnyString("autoConnectBtName") + "-" +
                                                    resources.getString(R.string.index_disconnect)
                                    }
                                }
                                "BT_PairFailed" -> {
                                    runOnUiThread {
                                        // A pairing failure hides the supplies entry and resets
                                        // the title to the app name, without consulting the stored
                                        // auto-connect name.
                                        mBinding.tvLeft.visibility = View.GONE
                                        mBinding.tvTitle.setText(R.string.app_name)
                                    }
                                }
                                "BT_Disconnected" -> {
                                    runOnUiThread {
                                        mBinding.tvLeft.visibility = View.GONE
                                        if (MmkvManager.decodeAnyString("autoConnectBtName") == "") mBinding.tvTitle.setText(
                                            R.string.app_name
                                        )
                                        else mBinding.tvTitle.text =
                                            MmkvManager.decodeAnyString("autoConnectBtName") + "-" +
                                                resources.getString(R.string.index_disconnect)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun openPermissionTip() {
        getPermissionTipDialog()
    }

    /**
     * Explains why all-files access is needed and, on agree, opens the system settings screen for
     * it. The from tag chooses the request code: "file1" 101, "file2" 102, "pic" 103, "history"
     * 104. Any other tag, or null, dismisses the dialog without opening settings.
     */
    override fun onManagerStorageTip(from: String?) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_permission_tip)
            .setConvertListener(object : ViewConvertListener() {
                protected override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tips = holder.getView<TextView>(R.id.tv_privacy_tips)
                    tips.highlightColor = Color.TRANSPARENT
                    tips.movementMethod = LinkMovementMethod.getInstance()
                    tips.setText(R.string.manager_storage_tip)
                    holder.setOnClickListener(
                        R.id.tv_agree
                    ) {
                        dialog.dismiss()

                        val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        // The package: Uri makes the settings screen open directly on this app's
                        // entry instead of the full app list.
                        intent.setData(Uri.parse("package:" + this@MainJXActivity.context.packageName))
                        if (from != null) {
                            when(from){
                                "file1"->{
                                    startActivityForResult(intent, 101)
                                }
                                "file2"->{
                                    startActivityForResult(intent, 102)
                                }
                                "pic"->{
                                    startActivityForResult(intent, 103)
                                }
                                "history"->{
                                    startActivityForResult(intent, 104)
                                }
                            }
                        }
                    }
                    holder.setOnClickListener(
                        R.id.tv_cancel
                    ) { dialog.dismiss() }
                }
            })
            .setOutCancel(false)
            .setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
            .show(supportFragmentManager)
    }

    /**
     * Tells the user the camera permission is needed, and on agree opens this app's system details
     * page, where permissions can be granted by hand.
     */
    private fun getPermissionTipDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_permission_tip)
            .setConvertListener(object : ViewConvertListener() {
                protected override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tips = holder.getView<TextView>(R.id.tv_privacy_tips)
                    tips.highlightColor = Color.TRANSPARENT
                    tips.movementMethod = LinkMovementMethod.getInstance()
                    tips.setText(R.string.tip_permission_cam)
                    holder.setOnClickListener(
                        R.id.tv_agree
                    ) {
                        dialog.dismiss()
                        PermissionUtils.launchAppDetailsSettings()
                    }
                    holder.setOnClickListener(
                        R.id.tv_cancel
                    ) { dialog.dismiss() }
                }
            })
            .setOutCancel(false)
            .setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
            .setAnimStyle(R.style.EnterExitAnimation)
            .show(getSupportFragmentManager())
    }

    override fun permissionGPSTip() {
    }

    override fun permissionFailed() {

    }

    override fun onPermissionTip(denied: List<String>, from: String) {

    }

    override fun onStoragePermissionSuc(from: String) {

    }

    /**
     * Picture-selector callback: a null result or a result code other than RESULT_OK is ignored;
     * otherwise the selected media list is decoded and handed on.
     */
    override fun onSelectFinish(result: PictureCommonFragment.SelectorResult?) {
        if (result == null) return
        if (result.mResultCode == RESULT_OK) {
            analyticalSelectResults(PictureSelector.obtainSelectorList(result.mResultData))
        }
    }

    /**
     * analytical select result
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia?>) {
        var path = ""
        for (media in result) {
            if (media!!.width == 0 || media!!.height == 0) {
                if (PictureMimeType.isHasImage(media!!.getMimeType())) {
                    val imageExtraInfo: MediaExtraInfo = MediaUtils.getImageSize(
                        this@MainJXActivity,
                        media!!.getPath()
                    )
                    media!!.setWidth(imageExtraInfo.width)
                    media!!.setHeight(imageExtraInfo.height)
                } else if (PictureMimeType.isHasVideo(media!!.getMimeType())) {
                    val videoExtraInfo: MediaExtraInfo = MediaUtils.getVideoSize(
                        PictureAppMaster.getInstance().getAppContext(),
                        media!!.getPath()
                    )
                    media!!.setWidth(videoExtraInfo.width)
                    media!!.setHeight(videoExtraInfo.height)
                }
            }
            media!!.availablePath
            path = media!!.realPath
        }

        // The preview opens for the one remaining path, and a media scan is requested for it, as
        // after a camera shot.
        if (!StringUtils.isEmpty(path)) {
            PrintPicturePreview3rActivity.show(this, path)
            FileUtils.notifySystemToScan(path)
        }
    }

    override fun onBluetoothAdapterStateOn() {

    }

    override fun onBluetoothAdapterStateOff() {

    }

    /**
     * Forwards the permission result to the Bluetooth handler after the default handling; without
     * this, the handler would never see the Bluetooth permission grants it requested.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        bluetoothPermissionHandler.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Connects using the name and address saved from the last accepted QR scan; the argument order
     * is address first, then name, as in initData.
     */
    override fun onBlueToothEnabled() {
        BTPrinterManager.getInstance().connectBluetoothDevice(address, name)
    }

    private var name = ""
    private var address = ""

    private fun changeServer() {
        LogUtils.d("baseUrl-before---",MmkvManager.getBaseServer())
    }
}
