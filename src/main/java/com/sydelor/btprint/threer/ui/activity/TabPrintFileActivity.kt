/*
 * Shows a screen of three document lists (pdf, word, excel) in a tabbed pager and keeps the
 * toolbar title in step with the Bluetooth connection. initUI builds the pager and then binds the
 * tab layout to it. initData registers this activity with BTManager, asks the presenter to
 * reconnect to the MAC address cached under "Connected_Device_Key", and shows the presenter's
 * device name. onConnectionStateChanged then rewrites the title as the link drops or comes up.
 * onDestroy unregisters the observer and clears the file cache.
 */
package com.sydelor.btprint.threer.ui.activity

import android.bluetooth.BluetoothDevice
import android.widget.ImageView
import android.widget.TextView

import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver
import cn.wandersnail.commons.observer.Observe

import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.adapter.FragmentAdapter
import com.sydelor.btprint.databinding.ActivityTabPrintFileBinding
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment
import com.sydelor.btprint.ui.fragment.PdfFileListFragment
import com.sydelor.btprint.ui.fragment.WordFileListFragment
import com.sydelor.btprint.ui.presenter.MainPresenter
import com.sydelor.btprint.ui.view.IMainView
import com.sydelor.btprint.utils.AppContext
import com.sydelor.btprint.utils.BluetoothNameUtil
import com.sydelor.btprint.utils.FileCacheUtil
import com.sydelor.btprint.utils.StatusBarUtil

/**
 *  描述：  打印文件列表
 *
 */
class TabPrintFileActivity(
) : BindingActivity<IMainView, MainPresenter, ActivityTabPrintFileBinding>(),
    IMainView, OnTabSelectListener, EventObserver {
    override fun getRootViewId(): Int {
        return R.layout.activity_tab_print_file
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun onManagerStorageTip(from: String?) {

    }

    override fun onStoragePermissionSuc(from: String?) {
    }

    override fun onPermissionTip(denied: MutableList<String>?, from: String?) {
    }

    override fun openPermissionTip() {
    }

    /**
     * Backing list handed to FragmentAdapter, where a bean's position in the list is its page and
     * tab index, so the order of the adds below is the tab order.
     */
    private val mFragmentDataList: MutableList<FragmentAdapter.DataBean> = ArrayList()

    private fun initViewPager() {
        // Clearing first keeps a second call from appending another three pages after the existing
        // ones.
        mFragmentDataList.clear()

        // Each fragment here is built with true, while the history activity builds the same three
        // list fragments with false.
        val pdfFileListFragment = PdfFileListFragment(true)
        mFragmentDataList.add(FragmentAdapter.DataBean(pdfFileListFragment, "pdf"))

        val wordFileListFragment = WordFileListFragment(true)
        mFragmentDataList.add(FragmentAdapter.DataBean(wordFileListFragment, "word"))

        val excelFileListFragment = ExcelFileListFragment(true)
        mFragmentDataList.add(FragmentAdapter.DataBean(excelFileListFragment, "excel"))

        val fragmentAdapter = FragmentAdapter(supportFragmentManager, mFragmentDataList)
        mBinding.viewPager.adapter = fragmentAdapter
        // Opens on index 0, the pdf page.
        mBinding.viewPager.currentItem = 0
    }

    private fun initTabLayout() {
        // Runs after initViewPager, so the tab layout is bound to a pager that already has its
        // three pages.
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)
    }

    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary))
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        initViewPager()
        initTabLayout()
        // The right-hand toolbar icon is passed to the presenter's dialog as well as being the
        // click source.
        mBinding.toolbar.findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            presenter.OpenMainRightDialog(this@TabPrintFileActivity, mBinding.toolbar.findViewById<ImageView>(R.id.iv_right))
        }
    }

    override fun initData() {
        // Registered here and removed in onDestroy, so connection callbacks reach this activity
        // only while it exists.
        BTManager.getInstance().registerObserver(this)
        // A null or empty cached address skips the reconnect attempt entirely.
        val deviceMac = CacheDoubleUtils.getInstance().getString("Connected_Device_Key")
        if (!StringUtils.isEmpty(deviceMac)) {
            presenter.connectDevice(deviceMac)
        }
        // Read straight after the connect request. If it is empty, the title keeps its layout text
        // until a state callback changes it.
        val name = presenter.connectDeviceName
        if (!StringUtils.isEmpty(name)) {
            mBinding.root.findViewById<TextView>(R.id.tv_title).text = name
        }
    }

    /**
     * The callback may arrive off the main thread, so the title change is posted with
     * runOnUiThread. Any state other than 0 or 4 leaves the title unchanged.
     */
    @Observe
    override fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {
        runOnUiThread {
            // 0: disconnected, 4: connected
            when (state) {
                0 -> {
                    mBinding.root.findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_name)
                }
                4 -> {
                    mBinding.root.findViewById<TextView>(R.id.tv_title).text =
                        BluetoothNameUtil.renameBluetooth(device.name)
                }
            }
        }
    }

    /**
     * Besides dropping the Bluetooth observer, this clears the file cache on every destroy,
     * including a rotation.
     */
    override fun onDestroy() {
        super.onDestroy()
        BTManager.getInstance().unregisterObserver(this)
        FileCacheUtil.getInstance(AppContext.getContext()).clearFileCache()
    }

    /**
     * Tab selection drives the pager, and reselecting a tab does nothing.
     */
    override fun onTabSelect(position: Int) {
        mBinding.viewPager.currentItem = position
    }

    override fun onTabReselect(position: Int) {
    }
}
