/*
 * Previews one or more image files before printing them over Bluetooth, and starts the print. The
 * "file_path" extra holds one path or several joined by commas, and the raw string goes to the
 * presenter. The presenter then calls back onShowLoading, onShowError or onShowSuccess to switch
 * the status layout and to pick either a single ImageView or a horizontal paged list. Saturation
 * changes are worked out on a background thread and come back through MyHandler, which replaces
 * the first page's bitmap. EventBus events on the main thread handle Bluetooth disconnects and
 * ribbon mode prompts, and showDialog stores the chosen mode in MmkvManager and in
 * BTPrinterManager.
 */
package com.sydelor.btprint.threer.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver
import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.PrintPicturePreviewAdapter
import com.sydelor.btprint.bean.PrintDataBean
import com.sydelor.btprint.constant.AppConst
import com.sydelor.btprint.constant.EventConst
import com.sydelor.btprint.databinding.ActivityPrintPicturePreview3rBinding
import com.sydelor.btprint.synera.ui.TestBtActivity
import com.sydelor.btprint.models.Event
import com.sydelor.btprint.threer.ui.dialog.PrintPDFFinish3rDialog
import com.sydelor.btprint.ui.presenter.PrintPicturePreviewPresenter
import com.sydelor.btprint.ui.view.IPrintPicturePreviewView
import com.sydelor.btprint.utils.BtNameManager
import com.sydelor.btprint.utils.EventBusUtil
import com.sydelor.btprint.utils.ImageHelper
import com.sydelor.btprint.utils.MmkvManager
import com.sydelor.btprint.utils.StatusBarUtil
import com.milavel.BTPrinterManager
import com.milavel.config.PrintConfig
import com.milavel.enumdata.PageModeEnum
import com.milavel.enumdata.PageSizeEnum
import com.milavel.enumdata.PrintingStateEnum
import com.milavel.enumdata.RT12PrintModeEnum
import com.milavel.pos.Pos
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder
import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays

/**
 * Serves as the presenter's view through IPrintPicturePreviewView and as a BTManager
 * EventObserver. The observer is registered in initData and removed in onStop.
 */
class PrintPicturePreview3rActivity :
    BindingActivity<IPrintPicturePreviewView, PrintPicturePreviewPresenter, ActivityPrintPicturePreview3rBinding>(),
    IPrintPicturePreviewView, EventObserver {

    /**
     * Set only by printPic, from the bundled asset image.
     */
    private var bitmap: Bitmap? = null

    /**
     * Assigned only when the path extra has no comma. Its readers use it only when fileList is
     * empty, which is exactly that case.
     */
    private lateinit var file: File

    private lateinit var mAdapter: PrintPicturePreviewAdapter

    private lateinit var mStatusLayoutManager: StatusLayoutManager

    /**
     * The unsplit extra string. It is also handed to the presenter's setup and print status
     * dialogs.
     */
    private lateinit var mFilePath: String
    val TAG: String = this.javaClass.simpleName
    /**
     * Must match the key that show and showList write into the bundle.
     */
    private val filePath = "file_path"
    /**
     * Holds one File per comma-separated entry, and stays empty for a single path; callers branch
     * on that.
     */
    private var fileList: MutableList<File> = arrayListOf()

    private var filePathList: List<String> = ArrayList()

    /**
     * Set to progress / MID_VALUE. For example, progress 127 gives 1.0, 254 gives 2.0 and 0 gives
     * 0.0.
     */
    private var mSaturation = 0f
    private val MAX_VALUE = 255
    /**
     * Divisor that maps a progress value to the saturation factor passed to
     * ImageHelper.handleImageEffect.
     */
    private val MID_VALUE = 127
    /**
     * Turned true by onShowSuccess and never reset. Until then the set and print buttons only show
     * a loading toast.
     */
    private var isLoadSuc = false

    override fun createPresenter(): PrintPicturePreviewPresenter {
        return PrintPicturePreviewPresenter()
    }

    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        mBinding.toolbar.setNavigationOnClickListener {
            // When the presenter reports a print, it broadcasts a zero SELECTED_PIC_COUNT event
            // and sets result 23 before finishing. onBackPressed does the same.
            if (presenter.isPrint()) {
                val event = Event(AppConst.SELECTED_PIC_COUNT, 0)
                EventBusUtil.sendEvent(event)
                setResult(23)
            }
            finish()
        }
        initStatusLayoutManager()
        initRecyclerView()
        initListener()

        // The mode switch is shown only for RT12 printers. The label follows the stored mode, and
        // if neither mode is stored it keeps the layout's text. INVISIBLE keeps the switch's space
        // in the layout.
        if (BtNameManager.checkRT12()) {
            mBinding.lySwitchMode.visibility = View.VISIBLE
            if (MmkvManager.isThermalMode()) {
                mBinding.tvMode.text = resources.getString(R.string.mode_thermal_short)
            } else if (MmkvManager.isHotTransferMode()) {
                mBinding.tvMode.text = resources.getString(R.string.mode_hot_carbon_short)
            }
        } else {
            mBinding.lySwitchMode.visibility = View.INVISIBLE
        }

        // Works only while connected. It toggles the stored mode between 1 and 2 and updates the
        // label and the printer-side enum.
        mBinding.lySwitchMode.setOnClickListener {
            if (BTPrinterManager.getInstance().isConnected()) {
                if (MmkvManager.isThermalMode()) {
                    MmkvManager.encodePrintMode(2)
                    BTPrinterManager.getInstance().setRt12PrintModeEnum(
                        RT12PrintModeEnum.Hot_Transfer_Mode
                    )
                    mBinding.tvMode.text = resources.getString(R.string.mode_hot_carbon_short)
                    val content = resources.getString(R.string.tip_to_htm_mode)
                    // The notice type 2 shows a single acknowledge button. showDisDialog is false,
                    // so acknowledging does not call bluetoothDisconnect.
                    showDialog(content, 2, false)
                } else if (MmkvManager.isHotTransferMode()) {
                    MmkvManager.encodePrintMode(1)
                    BTPrinterManager.getInstance().setRt12PrintModeEnum(
                        RT12PrintModeEnum.Thermal_Mode
                    )
                    mBinding.tvMode.text = resources.getString(R.string.mode_thermal_short)
                    val content = resources.getString(R.string.tip_to_tm_mode)
                    showDialog(content, 2, false)
                }
            }
        }

        mBinding.tvRotate.setOnClickListener {
            presenter.rotationBitmap()
        }
    }

    override fun onBackPressed() {
        if (presenter.isPrint()) {
            val event = Event(AppConst.SELECTED_PIC_COUNT, 0)
            EventBusUtil.sendEvent(event)
            setResult(23)
        }
        super.onBackPressed()
    }

    /**
     * Splits the path extra and asks the presenter to load it. The !! throws if the activity is
     * started without the "file_path" extra.
     */
    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        mFilePath = intent.getStringExtra(filePath)!!
        // For example, "a.png,b.png" gives filePathList [a.png, b.png] and two Files, and leaves
        // file unassigned. "a.png" assigns only file.
        if (mFilePath.contains(",")) {
            val arr =
                mFilePath.split(",".toRegex()).toTypedArray()
            filePathList = Arrays.asList(*arr)
            for (i in filePathList.indices) {
                fileList.add(File(filePathList[i]))
            }
        } else {
            file = File(mFilePath)
        }
        // The presenter receives the unsplit string in both cases.
        presenter.OpenFile(mFilePath)
    }

    override fun showToast(resID: Int) {
        ToastUtils.showLong(resID)
    }

    override fun onTitle(title: CharSequence) {
        mBinding.tvTitle.text = title
        mBinding.tvTitle.isSelected = true
    }


    override fun onShowLoading() {
        runOnUiThread {
            mStatusLayoutManager.showLoadingLayout()
        }
    }

    override fun onShowError() {
        runOnUiThread {
            mStatusLayoutManager.showErrorLayout()
        }
    }

    /**
     * isLoadSuc is set before the UI update is posted, so the buttons unlock as soon as the
     * presenter reports success.
     */
    override fun onShowSuccess(singlePic: Boolean) {
        isLoadSuc = true
        runOnUiThread {
            mStatusLayoutManager.showSuccessLayout()
            if (singlePic) {
                mBinding.rlIv.visibility = View.VISIBLE
                mBinding.iv.visibility = View.VISIBLE
                mBinding.recyclerView.visibility = View.GONE
                // For a single picture, the first adapter item's bitmap is shown in the plain
                // ImageView and the list is hidden.
                mBinding.iv.setImageBitmap((mAdapter.data[0] as PrintDataBean).bitmap)
            } else {
                mBinding.rlIv.visibility = View.GONE
                mBinding.iv.visibility = View.GONE
                mBinding.recyclerView.visibility = View.VISIBLE
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity::class.java))
    }

    /**
     * Uses the same list-or-single branch as the print button.
     */
    override fun onWritePrintDataToDb() {
        if (fileList != null && fileList.size != 0) {
            presenter.writePrintDataListToDB(
                fileList,
                filePathList
            )
        } else {
            presenter.writePrintDataToDB(file, mFilePath)
        }
    }

    override fun onAdjustSuc(bitmap: Bitmap) {
        runOnUiThread {
            mBinding.iv.setImageBitmap(bitmap)
        }
    }

    private val myHandler = MyHandler(WeakReference(this))
    /**
     * Runs the effect off the main thread. The result comes back as a what == 1 message that
     * MyHandler handles.
     */
    private fun adjustBitmap(progress: Int, bitmap: Bitmap) {

        Thread {

            mSaturation = progress * 1.0f / MID_VALUE

            // This local shadows the parameter; the adjusted copy is what gets posted.
            var bitmap = ImageHelper.handleImageEffect(bitmap, mSaturation)
            Log.d("mSaturation=", "$mSaturation-------progress=$progress")
            val message = Message()
            message.obj = bitmap
            message.what = 1
            myHandler.sendMessage(message)
        }.start()
    }

    /**
     * Holds the activity only through a WeakReference. The no-argument Handler binds to the looper
     * of the thread that creates it, which is the activity's constructing thread for the myHandler
     * field. Only what == 1 is handled.
     */
    class MyHandler(
        private val printPicturePreviewPresenterWeakReference: WeakReference<PrintPicturePreview3rActivity>,
    ) : Handler() {

        private var bitmap: Bitmap? = null

        private var printPicturePreview3rActivity: PrintPicturePreview3rActivity? = null

        override fun handleMessage(msg: Message) {

            if (msg.what == 1) {
                bitmap = msg.obj as Bitmap
                printPicturePreview3rActivity = printPicturePreviewPresenterWeakReference.get()!!

                // Replaces the first page's bitmap in the presenter's page list, so later reads of
                // that page see the adjusted image, and then shows it in the ImageView.
                printPicturePreview3rActivity!!.presenter.pageBeanList[0].bitmap = null
                printPicturePreview3rActivity!!.presenter.pageBeanList[0].bitmap = bitmap

                //这里写更新UI的代码
                printPicturePreview3rActivity!!.runOnUiThread {
                    printPicturePreview3rActivity!!.mBinding.iv.setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun onAdjustBitmap(progress: Int, bitmap: Bitmap) {
        adjustBitmap(progress, bitmap)
    }

    /**
     * Change animations are turned off and then the animator is removed. A horizontal layout with
     * PagerSnapHelper snaps one page into view at a time, and each time scrolling stops the title
     * is updated.
     */
    private fun initRecyclerView() {
        (mBinding.recyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        mBinding.recyclerView.itemAnimator = null
        mBinding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(mBinding.recyclerView)
        mBinding.recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        findVisibleItem()
                    }
                }
            }
        })

        mAdapter = PrintPicturePreviewAdapter(
            presenter.getPageBeanList()
        ) { _, _, _ -> }
        mAdapter.setOnItemClickListener { _, _, _ ->
        }

        mAdapter.setOnItemChildClickListener { _, _, _ ->
        }
        mBinding.recyclerView.adapter = mAdapter
    }

    /**
     * After a snap settles, shows the first visible page's fileName as the title.
     */
    fun findVisibleItem() {
        var manager = mBinding.recyclerView.layoutManager
        if (manager !is LinearLayoutManager) {
            return
        }
        val firstPosition: Int =
            manager.findFirstVisibleItemPosition()
        runOnUiThread {
            mBinding.tvTitle.text = ((mAdapter.data[firstPosition] as PrintDataBean).fileName)
        }
    }


    /**
     * Both buttons do nothing but toast until onShowSuccess has set isLoadSuc.
     */
    private fun initListener() {
        mBinding.setLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                presenter.openSetupDialog(this, supportFragmentManager, mFilePath)
            } else {
                runOnUiThread {
                    ToastUtils.showShort(resources.getString(R.string.three_loading_tips))
                }

            }
        }

        mBinding.printLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                // The print data is written through the presenter before the print status dialog
                // opens.
                if (fileList != null && fileList.size != 0) {
                    presenter.writePrintDataListToDB(
                        fileList,
                        filePathList
                    )
                } else {
                    presenter.writePrintDataToDB(file, mFilePath)
                }
                presenter.OpenPrintStatusDialog(this, supportFragmentManager, mFilePath)
            } else {
                ToastUtils.showShort(resources.getString(R.string.three_loading_tips))
            }
        }
    }



    /**
     * Prints the bundled asset a4_img.jpg as one A4 copy in Mode_One. The asset is run through
     * TestBtActivity.cropAndFillBitmap first and passed in the bundle under "object1". A failed
     * asset read is rethrown as RuntimeException. The progress callbacks only log or post empty UI
     * blocks.
     */
    fun printPic() {
        bitmap = try {
            BitmapFactory.decodeStream(assets.open("a4_img.jpg"))
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        val printDataBean = com.milavel.bean.PrintDataBean()
        printDataBean.printCopies = 1
        printDataBean.bitmapList.add(
            TestBtActivity.cropAndFillBitmap(bitmap, 1)
        )
        printDataBean.pageModeEnum = PageModeEnum.Mode_One
        printDataBean.pageSizeEnum = PageSizeEnum.A4
        val bundle = Bundle()
        bundle.putParcelable("object1", printDataBean)
        // Configures the printer manager's check and step options on the shared instance, then
        // starts the print with the given code and bundle.
        BTPrinterManager.getInstance()
            .setPrinterNormalCheckType(PrintConfig.PrinterNormalCheckType.Check_Repeatedly)
            .setUnNormalResponseOnce(true).setNeedStepAnyValue(true)
            .setStepAnyValue(120)
            .startPrint(
                100125,
                bundle,
                object : Pos.IProgressListener {

                    override fun onCompleted() {
                        Log.d("", "==onPower===打印完成=" + Thread.currentThread().name)
                        runOnUiThread {
                        }
                    }

                    override fun onProgress(
                        processedPages: Int,
                        totalPages: Int,
                        processed: Int,
                        printCopies: Int,
                        curCopies: Int
                    ) {
                        runOnUiThread {
                        }
                    }

                    override fun onPrintingState(printingStateEnum: PrintingStateEnum) {
                        if (printingStateEnum === PrintingStateEnum.State_Initializing) {
                            Log.d(
                                "onPower",
                                "=" + printingStateEnum + "=threadName=" + Thread.currentThread().name
                            )
                        }
                        runOnUiThread {
                            Log.d("onPrintingState", "====" + printingStateEnum)
                        }
                    }

                    override fun onFinalSendBitmap(bitmap: Bitmap, pageIndex: Int) {
                    }
                })
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_print_picture_preview_3r
    }

    /**
     * 是否需要注册EventBus
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Builds the status layout over lyContain and shows loading at once. The error and empty click
     * handlers do nothing.
     */
    private fun initStatusLayoutManager() {
        mStatusLayoutManager = StatusLayoutManager.Builder(mBinding.lyContain)
            .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                override fun onErrorChildClick(view: View) {
                }

                override fun onEmptyChildClick(view: View) {
                }
            }).build()
        mStatusLayoutManager.showLoadingLayout()
    }

    /**
     * Runs on every resume. It clears the needShowDisconnectedBt flag, which the disconnect
     * handler reads, and loads OpenCV.
     */
    override fun onResume() {
        super.onResume()
        MmkvManager.encodeAnyBol("needShowDisconnectedBt", false)
        // If the packaged OpenCV library loads, the callback is called directly with SUCCESS.
        // Otherwise initialization is requested asynchronously through the OpenCV Manager with
        // version "3.0.0".
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization")
            OpenCVLoader.initAsync("3.0.0", this@PrintPicturePreview3rActivity, mLoaderCallback)
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!")
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }

    /**
     * Only logs on success. Any other status goes to BaseLoaderCallback's default handling.
     */
    private val mLoaderCallback: BaseLoaderCallback =
        object : BaseLoaderCallback(this) {
            override fun onManagerConnected(status: Int) {
                when (status) {
                    LoaderCallbackInterface.SUCCESS -> Log.i(
                        TAG,
                        "OpenCV loaded successfully"
                    )
                    else -> super.onManagerConnected(status)
                }
            }
        }

    override fun onStop() {
        super.onStop()
        // Pairs with registerObserver in initData.
        BTManager.getInstance().unregisterObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        // Drops any queued what == 1 message so that it is not handled after destruction.
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Delivered on the main thread. Any exception, including a failed cast to Event, is logged and
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any?) {
        try {

            when ((myEvent as Event<*>).code) {
                // bluetooth disconnected
                AppConst.BLUETOOTH_DISCONNECTED -> {
                    Log.d(TAG, "==============蓝牙断开了================")
                    // Passes 3 here, while showDialog's buttons pass 1.
                    presenter.bluetoothDisconnect(3)
                    // The isInitialized check is needed because dialog is lateinit and is set only
                    // once showDialog has run.
                    if (::dialog.isInitialized && dialog != null) {
                        dialog.dismiss()
                    }
                    runOnUiThread {
                        // The dialog is shown only while needShowDisconnectedBt is false, which
                        // onResume sets. showAllowingStateLoss lets it show even after state has
                        // been saved.
                        if (!MmkvManager.decodeAnyBol("needShowDisconnectedBt"))
                            PrintPDFFinish3rDialog(
                                baseActivity,
                                getString(R.string.tip_bluetooth_disconnected),
                                getString(R.string.tip_i_got_it),
                                false
                            )
                                .setOutCancel(false).setDimAmount(0.3f).setMargin(50)
                                .setGravity(Gravity.CENTER)
                                .showAllowingStateLoss(supportFragmentManager, "pic")
                    }
                }

                EventConst.NO_RIBBON_TIP_CHANGE_MODE -> {
                    Log.d(TAG, "==============无碳架提醒切换================")
                    // The presenter flag is cleared after showing, so repeated events do not stack
                    // more prompts until the presenter sets it again.
                    if (presenter.isShowChangeModeDialog()) {
                        val content = resources.getString(R.string.tip_switch_mode)
                        showDialog(content, 1, false)
                        presenter.showChangeModeDialog = false
                    }
                }

                EventConst.T_M_WITH_RIBBON -> {
                    Log.d(TAG, "==============热敏模式有碳架提醒================")
                    if (presenter.isShowChangeModeDialog()) {
                        val content = resources.getString(R.string.tip_switch_mode_to_th_m)
                        showDialog(content, 1, false)
                        presenter.showChangeModeDialog = false
                    }
                }

                // print cancelled, close the dialog
                2013 -> {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, e.message.toString())
        }

    }

    /**
     * Holds the dialog from the most recent showDialog call. Each call overwrites it.
     */
    lateinit var dialog: BaseNiceDialog

    /**
     * typeCancel 1 asks a yes/no question about switching the ribbon mode. typeCancel 2 shows a
     * one-button notice with content as its note. showDisDialog only decides whether that
     * acknowledge button calls bluetoothDisconnect(1).
     */
    fun showDialog(content: String, typeCancel: Int, showDisDialog: Boolean) {
        dialog = NiceDialog.init()
            .setLayoutId(R.layout.dialog_tip_no_carbon)
            .setConvertListener(object : ViewConvertListener() {
                // The dialog parameter here shadows the field, so the dismiss calls below close
                // this dialog even after a nested showDialog replaces the field.
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                    if (typeCancel == 1) {
                        (holder.getView<View>(R.id.tv_yes) as TextView).text =
                            resources.getString(R.string.three_yes_2)

                        // The note reflects the current stored mode: the ribbon text for thermal
                        // mode and the no-ribbon text for hot transfer mode.
                        if (MmkvManager.isThermalMode()) {
                            (holder.getView<View>(R.id.tv_note) as TextView).text =
                                resources.getString(R.string.have_ribbon)
                        } else if (MmkvManager.isHotTransferMode()) {
                            (holder.getView<View>(R.id.tv_note) as TextView).text =
                                resources.getString(R.string.no_ribbon)
                        }
                        (holder.getView<View>(R.id.tv_sub_title) as TextView).text = content
                        (holder.getView<View>(R.id.tv_cancel) as TextView).text =
                            resources.getString(R.string.three_no_2)
                    } else if (typeCancel == 2) {
                        (holder.getView<View>(R.id.tv_note) as TextView).text = content
                        (holder.getView<View>(R.id.tv_sub_title) as TextView).visibility = View.GONE
                        (holder.getView<View>(R.id.tv_cancel) as TextView).visibility = View.GONE
                        (holder.getView<View>(R.id.layout_to_do) as LinearLayout).visibility = View.GONE
                        (holder.getView<View>(R.id.ly_got_it) as LinearLayout).visibility = View.VISIBLE
                        (holder.getView<View>(R.id.tv_got_it) as TextView).text =
                            resources.getString(R.string.tip_got_it)
                    }
                    // For type 1, flips the stored mode (1 thermal, 2 hot transfer) and the
                    // printer enum, then re-reads storage to refresh the label.
                    holder.setOnClickListener(R.id.tv_yes) {
                        if (typeCancel == 1) {
                            if (MmkvManager.isThermalMode()) {
                                MmkvManager.encodePrintMode(2)
                                BTPrinterManager.getInstance().setRt12PrintModeEnum(
                                    RT12PrintModeEnum.Hot_Transfer_Mode
                                )
                            } else if (MmkvManager.isHotTransferMode()) {
                                MmkvManager.encodePrintMode(1)
                                BTPrinterManager.getInstance().setRt12PrintModeEnum(
                                    RT12PrintModeEnum.Thermal_Mode
                                )
                            }
                            if (MmkvManager.isThermalMode()) {
                                mBinding.tvMode.text = resources.getString(R.string.mode_thermal_short)
                            } else if (MmkvManager.isHotTransferMode()) {
                                mBinding.tvMode.text = resources.getString(R.string.mode_hot_carbon_short)
                            }
                        }
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_got_it) {
                        if (showDisDialog)
                            presenter.bluetoothDisconnect(1)
                        dialog.dismiss()
                    }
                    // Dismisses first. For type 1 it chains a type 2 notice about the current
                    // mode, with showDisDialog true, so acknowledging that notice calls
                    // bluetoothDisconnect(1). In every case it then tells the presenter to hide
                    // its cancel dialog and cancels the print.
                    holder.setOnClickListener(R.id.tv_cancel) {
                        dialog.dismiss()
                        if (typeCancel == 1) {
                            if (MmkvManager.isThermalMode()) {
                                val content =
                                    resources.getString(R.string.mode_use_tip_for_t_m)
                                showDialog(content, 2, true)
                            } else if (MmkvManager.isHotTransferMode()) {
                                val content = resources.getString(R.string.mode_use_tip)
                                showDialog(content, 2, true)
                            }
                        }  else if (typeCancel == 2) {
                                presenter.bluetoothDisconnect(1)
                        }
                        presenter.showCancelDialog(false)
                        BTPrinterManager.getInstance().cancelPrint()
                    }
                }
            })
            .setOutCancel(false)
            .setDimAmount(0.3f)
            .setMargin(30)
            .setGravity(Gravity.CENTER)
        // Shown with plain show, unlike the disconnect dialog's showAllowingStateLoss.
        dialog.show(supportFragmentManager)
    }

    override fun onTextModeGrade(grade: Int) {
    }

    companion object {
        /**
         * Both helpers store the path as a Serializable under "file_path", which initData reads
         * back with getStringExtra. show uses request code 1 and showList uses 23.
         */
        fun show(context: Activity, path: String) {
            val intent = Intent(context, PrintPicturePreview3rActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("file_path", path)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, 1)
        }

        fun showList(context: Activity, path: String) {
            val intent = Intent(context, PrintPicturePreview3rActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("file_path", path)
            intent.putExtras(bundle)
            context.startActivityForResult(intent, 23)
        }
    }
}
