/*
 * Shows a document one page at a time as a cached bitmap, with buttons to open print settings or
 * to print it. initData reads the file path and a preloader id from the intent, registers for
 * Bluetooth events and asks the presenter for the document under that id. The presenter answers
 * through the view callbacks: onShowSuccess loads the current page's bitmap from the disk cache,
 * and onPage sets the page counter and which swipe directions are allowed. Pulling down opens the
 * previous page and pulling up opens the next, and onDestroy undoes what initData set up.
 */
package com.sydelor.btprint.threer.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver
import com.billy.android.preloader.PreLoader
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.databinding.ActivityPrintWordPreview3rBinding
import com.sydelor.btprint.ui.activity.PrintWordPreviewActivity
import com.sydelor.btprint.ui.presenter.PrintWordPreviewPresenter
import com.sydelor.btprint.ui.view.IPrintWordPreviewView
import com.sydelor.btprint.utils.StatusBarUtil
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager
import java.io.File

class PrintWordPreview3rActivity : BindingActivity<IPrintWordPreviewView, PrintWordPreviewPresenter, ActivityPrintWordPreview3rBinding>(), IPrintWordPreviewView, EventObserver {
    private val TAG = javaClass.simpleName
    /**
     * Extra keys read in initData. show() writes the same strings as literals, so renaming one
     * side alone leaves initData with a null path and the id -1.
     */
    val Pre_Loader_ID_key = "Pre_Loader_ID"
    val File_Path_Key = "File_Path_Key"
    private var mNiceDialog: BaseNiceDialog? = null
    private var mFilePath: String? = null
    private var mPreLoaderID = 0
    private lateinit var mStatusLayoutManager: StatusLayoutManager

    @Volatile
    var isStopWaiting = false
    override fun getRootViewId(): Int {
        return R.layout.activity_print_word_preview_3r
    }

    override fun createPresenter(): PrintWordPreviewPresenter {
        return PrintWordPreviewPresenter()
    }

    /**
     * Order matters: the status layout manager and the loading dialog must exist before the
     * presenter calls onShowLoading, onShowLoadPage or onHideLoadPage, which dereference them with
     * !!.
     */
    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        mBinding!!.toolbar.setNavigationOnClickListener { finish() }
        initStatusLayoutManager()
        initRefreshLayout()
        initListener()
        initLoading()
    }

    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        mFilePath = intent.getStringExtra(File_Path_Key)
        // -1 is used when the caller gave no id.
        mPreLoaderID = intent.getIntExtra(Pre_Loader_ID_key, -1)
        onTitle(FileUtils.getFileName(mFilePath))
        // file is only set when a path was passed; the print button and onWritePrintDataToDb both
        // read it, so they rely on the path extra being present.
        mFilePath?.let {
            file = File(it)
        }
        presenter.GetFileDocument(mPreLoaderID)
    }

    override fun onTitle(title: CharSequence?) {
        mBinding!!.tvTitle.text = title
        mBinding!!.tvTitle.isSelected = true //具备跑马灯效果
    }

    override fun showToast(resID: Int) {
        ToastUtils.showLong(resID)
    }

    private lateinit var file: File
    override fun onShowLoading() {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread { mStatusLayoutManager!!.showLoadingLayout() }
    }

    override fun onShowLoadPage() {
        mNiceDialog!!.showAllowingStateLoss(supportFragmentManager, "word")
    }

    override fun onHideLoadPage() {
        mNiceDialog!!.dismiss()
    }

    override fun onShowError() {
        runOnUiThread { mStatusLayoutManager!!.showErrorLayout() }
    }

    override fun onShowSuccess() {
        // Opens the gate that the setup and print buttons check in initListener.
        isLoadSuc = true
        mBinding!!.mRefreshLayout.finishRefresh()
        mBinding!!.mRefreshLayout.finishLoadMore()
        runOnUiThread {
            mStatusLayoutManager!!.showSuccessLayout()
            // The key is built from the presenter's current page, so page 3 reads the cache entry
            // "bitmap:3".
            val bitmap = CacheDiskUtils.getInstance().getBitmap(String.format("bitmap:%d", presenter.GetCurrentPage()))
            mBinding!!.imageView.setImageBitmap(bitmap)
        }
    }

    override fun onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity::class.java))
    }

    /**
     * Only lets the user swipe toward pages that exist. With allPage 5: page 1 allows only
     * load-more (next), page 5 allows only refresh (previous), and pages 2 to 4 allow both. With
     * allPage 1 or 0 both are off. The label reads, for example, "1/5".
     */
    override fun onPage(currentPage: Int, allPage: Int) {
        if (allPage <= 1) {
            mBinding!!.mRefreshLayout.setEnableRefresh(false)
            mBinding!!.mRefreshLayout.setEnableLoadMore(false)
        } else if (currentPage == 1) {
            Log.d(TAG, "currentPage==1")
            mBinding!!.mRefreshLayout.setEnableRefresh(false)
            mBinding!!.mRefreshLayout.setEnableLoadMore(true)
        } else if (currentPage == allPage) {
            mBinding!!.mRefreshLayout.setEnableRefresh(true)
            mBinding!!.mRefreshLayout.setEnableLoadMore(false)
        } else {
            mBinding!!.mRefreshLayout.setEnableRefresh(true)
            mBinding!!.mRefreshLayout.setEnableLoadMore(true)
        }
        mBinding!!.pageTextView.text = String.format("%d/%d", currentPage, allPage)
    }

    /**
     * Undoes initData when the screen goes: removes the observer and frees the preloader and print
     * data. The stop flag is set on PrintWordPreviewActivity, not on this instance's isStopWaiting.
     */
    override fun onDestroy() {
        super.onDestroy()
        BTManager.getInstance().unregisterObserver(this)
        PreLoader.destroy(mPreLoaderID)
        presenter.ReleasePrintData()
        PrintWordPreviewActivity.isStopWaiting = true
    }

    private fun initStatusLayoutManager() {
        // Wraps the refresh layout so loading, error and success states replace its content. The
        // empty and error click handlers do nothing, so tapping those screens does not retry.
        mStatusLayoutManager = StatusLayoutManager.Builder(mBinding!!.mRefreshLayout)
                .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                    override fun onEmptyChildClick(view: View) {}
                    override fun onErrorChildClick(view: View) {}
                })
                .build()
        mStatusLayoutManager!!.showLoadingLayout()
    }

    private fun initRefreshLayout() {
        mBinding!!.mRefreshLayout.setEnableRefresh(true)
        mBinding!!.mRefreshLayout.setEnableLoadMore(true)
        // Refresh (pull down) goes to the previous page and load-more (pull up) goes to the next;
        // the presenter then reports back through onShowSuccess and onPage.
        mBinding!!.mRefreshLayout.setOnRefreshListener { presenter.OpenLastPage(mFilePath) }
        mBinding!!.mRefreshLayout.setOnLoadMoreListener { presenter.OpenNextPage(mFilePath) }
    }

    fun initLoading() {
        // A small undimmed loading dialog, only built here. onShowLoadPage shows it and
        // onHideLoadPage dismisses it.
        mNiceDialog = NiceDialog.init()
                .setLayoutId(R.layout.layout_loading)
                .setTheme(R.style.LoadingDialog) // 加载 LoadingDialog 的 style
                .setWidth(100)
                .setHeight(100) // dialog 高度
                .setDimAmount(0f)
    }

    private var isLoadSuc = false
    private fun initListener() {
        // Until the first successful load, this button and the print button only show a "still
        // loading" toast.
        mBinding!!.setLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                presenter.openSetupDialog(this,supportFragmentManager)
            } else {
                runOnUiThread {
                    ToastUtils.showShort(resources.getString(
                            R.string.three_loading_tips))
                }
            }
        }
        mBinding!!.printLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                // The print data is written first, then the print status dialog opens.
                presenter.writePrintDataToDB(file, mFilePath)
                presenter.OpenPrintStatusDialog(this, supportFragmentManager)
            } else {
                runOnUiThread {
                    ToastUtils.showShort(resources.getString(
                            R.string.three_loading_tips))
                }
            }
        }
    }

    /**
     * Called by the presenter to write the same print data the print button writes, from the same
     * file and path.
     */
    override fun onWritePrintDataToDb() {
        presenter.writePrintDataToDB(file, mFilePath)
    }

    companion object {
        /**
         * The path goes in as a Serializable inside a bundle. initData reads it with
         * getStringExtra, which works because the stored value is a String.
         */
        fun show(context: Context, path: String, id: Int) {
            val intent = Intent(context, PrintWordPreview3rActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("File_Path_Key", path)
            intent.putExtra("Pre_Loader_ID", id)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
