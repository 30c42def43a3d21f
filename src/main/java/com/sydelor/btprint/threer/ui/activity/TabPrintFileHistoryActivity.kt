/*
 * Shows print history as four tabbed lists (pdf, word, excel, picture), each fragment built with
 * false, plus a button that wipes the history. The clear button queries DBController and shows a
 * toast when there are no rows. Otherwise it asks for confirmation, deletes every row, posts an
 * Event through EventBusUtil and then shows a completion dialog. The title is set once in initData
 * from the presenter's device name, because the connection callback here does nothing. The
 * activity subscribes to EventBus, and onDestroy unregisters it along with the BTManager observer.
 */
package com.sydelor.btprint.threer.ui.activity

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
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
import com.sydelor.btprint.databinding.ActivityTabPrintFileHistroryBinding
import com.sydelor.btprint.models.Event
import com.sydelor.btprint.threer.db.DBController
import com.sydelor.btprint.threer.ui.fragment.PictureList3rFragment
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment
import com.sydelor.btprint.ui.fragment.PdfFileListFragment
import com.sydelor.btprint.ui.fragment.WordFileListFragment
import com.sydelor.btprint.ui.presenter.MainPresenter
import com.sydelor.btprint.ui.view.IMainView
import com.sydelor.btprint.utils.AppContext
import com.sydelor.btprint.utils.EventBusUtil
import com.sydelor.btprint.utils.StatusBarUtil
import com.sydelor.btprint.utils.ToastUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  描述: 打印历史列表
 *
 */
class TabPrintFileHistoryActivity() :
    BindingActivity<IMainView, MainPresenter, ActivityTabPrintFileHistroryBinding>(),
    IMainView, OnTabSelectListener, EventObserver {
    override fun getRootViewId(): Int {
        return R.layout.activity_tab_print_file_histrory
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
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
     * Backing list for FragmentAdapter, where a bean's list position is its tab index. It is
     * cleared before each rebuild so pages are never duplicated.
     */
    private val mFragmentDataList: MutableList<FragmentAdapter.DataBean> = ArrayList()

    private fun initViewPager() {
        mFragmentDataList.clear()

        val pdfFileListFragment = PdfFileListFragment(false)
        mFragmentDataList.add(FragmentAdapter.DataBean(pdfFileListFragment, "pdf"))

        val wordFileListFragment = WordFileListFragment(false)
        mFragmentDataList.add(FragmentAdapter.DataBean(wordFileListFragment, "word"))

        val excelFileListFragment = ExcelFileListFragment(false)
        mFragmentDataList.add(FragmentAdapter.DataBean(excelFileListFragment, "excel"))

        // The fourth tab takes its title from a string resource, while the other three use literal
        // labels.
        val pictureList3rFragment = PictureList3rFragment(false)
        mFragmentDataList.add(FragmentAdapter.DataBean(pictureList3rFragment, R.string.picture))

        val fragmentAdapter = FragmentAdapter(supportFragmentManager, mFragmentDataList)
        mBinding.viewPager.adapter = fragmentAdapter
        mBinding.viewPager.currentItem = 0
    }

    private fun initTabLayout() {
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)
    }

    /**
     * Assigned in initUI, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mClearCache: TextView
    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary))
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        initViewPager()
        initTabLayout()
        // The clear action is wired to a view found by id rather than through the binding.
        mClearCache = this.findViewById(R.id.tv_clear_cache)
        mClearCache.setOnClickListener {
// show Dialog and clear cache
            if (DBController.getInstance(AppContext.getContext()).queryAll().size == 0) {
                ToastUtil.toastShort(R.string.no_print_history)
                return@setOnClickListener
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.clear_print_history))
            builder.setPositiveButton(R.string.three_yes_2) { _, _ ->
                // clear database
                DBController.getInstance(AppContext.getContext()).deleteAll()

                // Posted only after deleteAll, so any subscriber reacting to code 100 already sees
                // an empty table.
                val event = Event(100, "")
                EventBusUtil.sendEvent(event)
                clearOk()  //提示缓存清除成功
            }
            // The negative button only dismisses the dialog, and the database is untouched.
            builder.setNegativeButton(R.string.three_no_2) { dialog, _ -> dialog.dismiss() }
            val dig = builder.create()
            dig.show()
        }
    }

    /**
     * Second dialog confirming the wipe. Its OK handler is empty because AlertDialog buttons
     * dismiss the dialog themselves.
     */
    fun clearOk() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.three_tip_clear_cache_done))
        builder.setPositiveButton("OK") { _, _ -> }
        val dig = builder.create()
        dig.show()
    }

    /**
     * Same start-up as the print-file screen: register for Bluetooth callbacks, reconnect to the
     * cached MAC if there is one, and show the device name when it is not empty.
     */
    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        val deviceMac = CacheDoubleUtils.getInstance().getString("Connected_Device_Key")
        if (!StringUtils.isEmpty(deviceMac)) {
            presenter.connectDevice(deviceMac)
        }
        val name = presenter.connectDeviceName
        if (!StringUtils.isEmpty(name)) {
            mBinding.root.findViewById<TextView>(R.id.tv_title).text = name
        }
    }

    @Observe
    override fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {
        // The posted block is empty, so connection changes never update this screen's title after
        // initData.
        runOnUiThread {

        }
    }

    /**
     * Unregisters from both BTManager and EventBus. Unlike the print-file screen, it leaves the
     * file cache alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        BTManager.getInstance().unregisterObserver(this)
        EventBusUtil.unregister(this)
    }

    override fun onTabSelect(position: Int) {
        mBinding.viewPager.currentItem = position
    }

    override fun onTabReselect(position: Int) {
    }

    /**
     * Taking Any? matches every event type posted on the bus, and each one is ignored on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(myEvent: Any?) {
    }
}
