/*
 * Lets the user browse storage volumes and folders and open a chosen document or image for
 * preview. The presenter scans either the list of disks or one folder's contents into its
 * fileList, which the adapter is built on, and then reports through the onShow callbacks;
 * onShowSuccess redraws the list. A tapped row is handled by its FileDiskHeadEnum kind: a disk or
 * folder starts a new scan, the head row climbs to a parent folder, and a file opens a preview
 * screen chosen by its extension. Each navigation also calls setTitle, so the toolbar title tracks
 * the path being shown.
 */
package com.sydelor.btprint.threer.ui.activity

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.billy.android.preloader.PreLoader
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.FileInfoAdapter
import com.sydelor.btprint.bean.FileInfoBean
import com.sydelor.btprint.bean.SDCardBean
import com.sydelor.btprint.databinding.ActivityTreeFilePicker3rBinding
import com.sydelor.btprint.enumdata.FileDiskHeadEnum
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity
import com.sydelor.btprint.loader.ReadWordFileLoader
import com.sydelor.btprint.ui.presenter.FilePickerPresenter
import com.sydelor.btprint.ui.view.IFilePickerView
import com.sydelor.btprint.utils.StatusBarUtil

import java.io.File

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager

class FilePicker3rActivity :
    BindingActivity<IFilePickerView, FilePickerPresenter,ActivityTreeFilePicker3rBinding>(), IFilePickerView {
    private val TAG: String = javaClass.getSimpleName()
    /**
     * Built over refreshLayout in initUI; it swaps between loading, error, empty and content
     * views, and tapping the empty view rescans the disk list.
     */
    private lateinit var mStatusLayoutManager: StatusLayoutManager
    private lateinit var mAdapter: FileInfoAdapter
    val Url_Tag = "url_tag"
    val Title_Tag = "title_tag"

    override fun createPresenter(): FilePickerPresenter {
        return FilePickerPresenter()
    }

    /**
     * Both lateinit fields are set here, and the onShow callbacks read them, so no scan result may
     * arrive before this runs.
     */
    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        initStatusLayoutManager()
        initRecyclerView()
        mBinding.toolbar.setNavigationOnClickListener { v -> finish() }
    }

    private fun initStatusLayoutManager() {
        mStatusLayoutManager = StatusLayoutManager.Builder(mBinding.refreshLayout)
            .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                override fun onEmptyChildClick(view: View) {
                    presenter.ScanDisk()
                }

                override fun onErrorChildClick(view: View) {
                }
            })
            .build()
    }

    private fun initRecyclerView() {
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter holds the presenter's fileList, so a scan refills the rows and onShowSuccess
        // only needs notifyDataSetChanged.
        mAdapter = FileInfoAdapter(presenter.fileList)
        mAdapter.animationEnable = true
        mAdapter.setOnItemClickListener { adapter, view, position ->
            Log.d("BluetoothDevice", "onItemClick")
            val bean: FileInfoBean = adapter.data[position] as FileInfoBean
            when (bean.fileDiskHeadEnum) {
                FileDiskHeadEnum.Disk -> gotoDisk(bean = bean)
                FileDiskHeadEnum.Head -> gotoHead(bean = bean)
                FileDiskHeadEnum.File -> gotoFile(bean = bean)
            }
        }
        mBinding.recyclerView.adapter = mAdapter
    }

    override fun initData() {
        presenter.ScanDisk()
        setTitle(R.string.import_file)
    }

    override fun showToast(resID: Int) {
    }

    override fun onShowLoading() {
        // Each status change goes through runOnUiThread so the presenter may report from a
        // background thread.
        runOnUiThread { mStatusLayoutManager!!.showLoadingLayout() }
    }

    override fun onShowError() {
        runOnUiThread { mStatusLayoutManager!!.showErrorLayout() }
    }

    override fun onShowEmpty() {
        runOnUiThread { mStatusLayoutManager!!.showEmptyLayout() }
    }

    override fun onShowSuccess() {
        runOnUiThread {
            mStatusLayoutManager!!.showSuccessLayout()
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun gotoDisk(bean: FileInfoBean) {
        val sdCard = bean.getObject() as SDCardBean
        setTitle(sdCard.getPath())
        presenter.ScanFile(sdCard.getPath())
    }

    /**
     * Goes to the parent of the head row's path. Example: /storage/emulated/0/Download splits into
     * an empty string plus four segments; dropping the empty one and joining all but the last
     * gives /storage/emulated/0. With fewer than two segments left, such as /storage, the disk
     * list is shown instead.
     */
    private fun gotoHead(bean: FileInfoBean) {
        val headFile = bean.getObject() as File
        val splits = RegexUtils.getSplits(headFile.getPath(), "/")
        val list =
            splits.asList()
        var headList = ArrayList<String>()
        headList.addAll(list)
        // Removes the empty piece before the leading slash, which assumes an absolute path.
        headList.removeAt(0)
        if (headList.size < 2) {
            presenter.ScanDisk()
        } else {
            var nextFileHead = ""
            for (i in 0 until headList.size - 1) {
                nextFileHead += "/"
                nextFileHead += headList.get(i)
            }
            setTitle(nextFileHead)
            presenter.ScanFile(nextFileHead)
        }
    }

    /**
     * Folders are scanned like disks; regular files are routed by a case-insensitive extension
     * check, and extensions not listed open nothing.
     */
    private fun gotoFile(bean: FileInfoBean) {
        val file = bean.getObject() as File
        val fileEx: String = FileUtils.getFileExtension(file)
        if (file.isDirectory()) {
            setTitle(file.getPath())
            presenter.ScanFile(file.getPath())
        }
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(
                    fileEx,
                    "xls"
                ) || StringUtils.equalsIgnoreCase(
                    fileEx,
                    "xlsx"
                )
            ) {
                // Spreadsheets go to the same viewer as PDFs, passing -1 where the Word branch
                // passes a preload id.
                PdfViewActivity.show(this, file.absolutePath, -1)
            } else if (StringUtils.equalsIgnoreCase(fileEx, "pdf")) {
                PdfViewActivity.show(this, file.absolutePath, -1)
            } else if (StringUtils.equalsIgnoreCase(
                    fileEx,
                    "doc"
                ) || StringUtils.equalsIgnoreCase(
                    fileEx, "docx"
                )
            ) {
                // PreLoader starts ReadWordFileLoader on the path at once and returns an id that
                // the viewer is given alongside the path.
                val preLoad = PreLoader.preLoad(ReadWordFileLoader(file.absolutePath))
                PdfViewActivity.show(this,file.absolutePath,preLoad)
            } else if (StringUtils.equalsIgnoreCase(
                    fileEx, "jpg"
                ) || StringUtils.equalsIgnoreCase(
                    fileEx,
                    "jpeg"
                ) || StringUtils.equalsIgnoreCase(
                    fileEx,
                    "png"
                ) || StringUtils.equalsIgnoreCase(
                    fileEx, "bmp"
                )
            ) {
                PrintPicturePreview3rActivity.show(this, file.getAbsolutePath())
            }
            // Runs for every regular file tapped, whether or not a preview was opened.
            FileUtils.notifySystemToScan(file)
        }
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_tree_file_picker_3r
    }

    // setTitle shows the current folder in the toolbar's title view.
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        mBinding.tvTitle.text = title
    }
}
