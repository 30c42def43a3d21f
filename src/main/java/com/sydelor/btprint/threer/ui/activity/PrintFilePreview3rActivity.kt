/*
 * Shows a file as horizontally paged previews and lets the user open print settings or send the
 * file to print once loading has finished. initData reads the path extra, keeps a File for it and
 * asks the presenter to open it. The presenter then drives the screen through onShowLoading,
 * onShowError, onShowSuccess and onTitle, whose layout changes are posted with runOnUiThread. The
 * adapter is built on the presenter's own pageBeanList, so onShowSuccess only has to refresh it.
 * isLoadSuc, set only in onShowSuccess, gates both bottom buttons.
 */
package com.sydelor.btprint.threer.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.PrintFilePreviewAdapter
import com.sydelor.btprint.databinding.ActivityPrintFilePreview3rBinding
import com.sydelor.btprint.models.PageBean
import com.sydelor.btprint.ui.presenter.PrintFilePreviewPresenter
import com.sydelor.btprint.ui.view.IPrintFilePreviewView
import com.sydelor.btprint.utils.StatusBarUtil

import java.io.File

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager

/**
 * Describe:文件预览的界面
 */
class PrintFilePreview3rActivity :
    BindingActivity<IPrintFilePreviewView, PrintFilePreviewPresenter, ActivityPrintFilePreview3rBinding>(),
    IPrintFilePreviewView, EventObserver {

    /**
     * Path read from the launching intent; file is assigned only when this is non-null.
     */
    private var mFilePath: String? = null
    /**
     * Extra key; it must match the literal "file_path" that show() writes.
     */
    private val file_Path = "file_path"
    private lateinit var file: File
    /**
     * Stays false until the presenter reports success; until then both buttons only show a loading
     * tip.
     */
    private var isLoadSuc: Boolean = false
    private lateinit var mStatusLayoutManager: StatusLayoutManager
    private lateinit var mAdapter: PrintFilePreviewAdapter

    override fun createPresenter(): PrintFilePreviewPresenter {
        return PrintFilePreviewPresenter()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
    }

    /**
     * The status manager is built before the adapter is set, and it shows the loading layout at
     * once, so the list stays covered until onShowSuccess.
     */
    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        initStatusLayoutManager();
        initRecyclerView();
        initListener();
        mBinding.toolbar.setNavigationOnClickListener {
            finish()
        }

    }

    /**
     * The path goes to OpenFile as is, even when the extra was absent and it is null.
     */
    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        mFilePath = intent.getStringExtra(file_Path)
        mFilePath?.let { file = File(it) };
        presenter.OpenFile(mFilePath)

    }

    override fun showToast(resID: Int) {
        ToastUtils.showLong(resID)
    }

    override fun onTitle(title: CharSequence?) {
        mBinding.tvTitle.text = title
        mBinding.tvTitle.isSelected = true
    }

    override fun onShowLoading() {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread { mStatusLayoutManager.showLoadingLayout() }
    }

    override fun onShowError() {
        runOnUiThread { mStatusLayoutManager.showErrorLayout() }
    }

    override fun onShowSuccess() {
        // Set before the UI post, so the buttons accept clicks as soon as this runs.
        isLoadSuc = true
        runOnUiThread {
            mStatusLayoutManager.showSuccessLayout()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity::class.java))
    }

    /**
     * Wraps recyclerView; the empty and error click handlers do nothing, so tapping those layouts
     * has no effect.
     */
    private fun initStatusLayoutManager() {
        mStatusLayoutManager = StatusLayoutManager.Builder(mBinding.recyclerView)
            .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                override fun onEmptyChildClick(view: View) {}
                override fun onErrorChildClick(view: View) {}
            }).build()
        mStatusLayoutManager.showLoadingLayout()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        mBinding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snaps to one page per swipe on the horizontal list.
        PagerSnapHelper().attachToRecyclerView(mBinding.recyclerView)
        // The list is shared with the presenter; a page callback flips isRotate on that position
        // and redraws every item, so tapping the same page twice restores its original
        // orientation.
        mAdapter = PrintFilePreviewAdapter(presenter.pageBeanList
        ) { view: View, position: Int, data: PageBean? ->
            val pageBean = presenter.pageBeanList[position]
            pageBean.isRotate = !pageBean.isRotate
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.animationEnable = true
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int -> }
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int -> }
        mBinding.recyclerView.adapter = mAdapter
    }

    private fun initListener() {
        mBinding.setLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                presenter.openSetupDialog(this, supportFragmentManager)
            } else {
                runOnUiThread {
                    ToastUtils.showShort(resources.getString(R.string.three_loading_tips))
                }
            }
        }
        // The print record is written to the database before the status dialog opens.
        mBinding.printLinearlayout.setOnClickListener {
            if (isLoadSuc) {
                presenter.writePrintDataToDB(file, mFilePath)
                presenter.OpenPrintStatusDialog(this, supportFragmentManager)
            } else {
                runOnUiThread {
                    ToastUtils.showShort(resources.getString(R.string.three_loading_tips))
                }
            }
        }
    }

    /**
     * Lets the presenter trigger the same write as the print button, with the same file and path.
     */
    override fun onWritePrintDataToDb() {
        presenter.writePrintDataToDB(file, mFilePath)
    }

    override fun onStop() {
        super.onStop()
        BTManager.getInstance().unregisterObserver(this)
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_print_file_preview_3r
    }

    companion object {
        /**
         * The path is stored as a Serializable extra; initData can still read it with
         * getStringExtra because the value is a String.
         */
        fun show(context: Context, path: String) {
            val intent = Intent(context, PrintFilePreview3rActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("file_path", path)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
