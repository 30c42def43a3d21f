/*
 * Hosts the picture list for printing, reconnects a cached Bluetooth device and lets the user take
 * a new photo to preview and print. takePhoto asks for the CAMERA permission, stores a timestamped
 * target path in mImagePath and starts the camera with request code 10086. onActivityResult then
 * opens PrintPicturePreview3rActivity for that path and asks the system to scan the file. While
 * the activity is registered with BTManager, from initData to onDestroy, onConnectionStateChanged
 * switches the toolbar title between the device name and the app name.
 */
package com.sydelor.btprint.threer.ui.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView

import cn.wandersnail.bluetooth.BTManager
import cn.wandersnail.bluetooth.EventObserver
import cn.wandersnail.commons.observer.Observe

import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalvevex.frame.mvp.base.BindingActivity
import com.sydelor.btprint.R
import com.sydelor.btprint.constant.AppConst
import com.sydelor.btprint.databinding.ActivityPrintPicBinding
import com.sydelor.btprint.ui.fragment.PictureListFragment
import com.sydelor.btprint.ui.presenter.MainPresenter
import com.sydelor.btprint.ui.view.IMainView
import com.sydelor.btprint.utils.ImageUtil
import com.sydelor.btprint.utils.StatusBarUtil

import java.io.File

class PrintPicActivity : BindingActivity<IMainView, MainPresenter, ActivityPrintPicBinding>(), IMainView,
    EventObserver {

    /**
     * Target path of the photo in progress; it is set before the camera starts because
     * onActivityResult reads the path from here, not from the result intent.
     */
    var mImagePath: String? = null
    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun initUI() {
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.colorPrimary));
        mBinding.toolbar.setNavigationOnClickListener { finish() }
        ImageUtil.load(R.mipmap.icon_camera_green).isCircle().on(mBinding.ivTakePic)
        // Adds a new PictureListFragment into container_img on every initUI call.
        supportFragmentManager.beginTransaction()
            .add(R.id.container_img, PictureListFragment())
            .commit()
        mBinding.toolbar.findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            presenter.OpenMainRightDialog(this, mBinding.toolbar.findViewById<ImageView>(R.id.iv_right))
        }
        mBinding.ivTakePic.setOnClickListener {
            takePhoto()
        }
    }


    override fun onManagerStorageTip(from: String?) {
    }

    override fun onPermissionTip(denied: MutableList<String>?, from: String?) {
    }

    override fun onStoragePermissionSuc(from: String?) {
    }

    override fun openPermissionTip() {
    }

    override fun initData() {
        BTManager.getInstance().registerObserver(this)
        // Reconnects only when an address was cached under "Connected_Device_Key".
        val connect_address = CacheDoubleUtils.getInstance().getString("Connected_Device_Key")
        if (!StringUtils.isEmpty(connect_address)) {
            presenter.connectDevice(connect_address)
        }

        // The title is replaced only when the presenter returns a non-empty name; otherwise the
        // layout's text stays.
        val connect_name = presenter.getConnectDeviceName()
        if (!StringUtils.isEmpty(connect_name)) {
            mBinding.root.findViewById<TextView>(R.id.tv_title).text = connect_name
        }
    }

    /**
     * The title update is posted with runOnUiThread so that it runs on the main thread.
     */
    @Observe
    override fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {
        runOnUiThread {
            // State 4 shows the device name and state 0 restores app_name; any other state leaves
            // the title unchanged.
            when (state) {
                4 -> {
                    mBinding.root.findViewById<TextView>(R.id.tv_title).text = device.getName()
                }
                0 -> {
                    mBinding.root.findViewById<TextView>(R.id.tv_title).setText(R.string.app_name)
                }
                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BTManager.getInstance().unregisterObserver(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 10086 is the request code used in takePhoto; a cancelled capture fails the RESULT_OK
        // check, so no preview opens.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            //判空一下
            val imagePath = mImagePath
            if (!StringUtils.isEmpty(imagePath)) {
                //预览要打印的图片
                PrintPicturePreview3rActivity.show(this, imagePath!!)
                //通知系统刷新相册
                FileUtils.notifySystemToScan(imagePath)
            }
        }

        // Only results whose code equals 23 are forwarded to super.
        if (resultCode == 23) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 调用系统相机拍摄照片
     */
    private fun takePhoto() {
        PermissionUtils.permission(Manifest.permission.CAMERA).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(granted: MutableList<String>) {
                val takePhoto = AppConst.Path_Take_Photo

                FileUtils.createOrExistsDir(takePhoto)

                // Builds the target path as "<Path_Take_Photo>/<currentTimeMillis>.jpg", so each
                // shot gets its own file name.
                val imagePath = String.format("%s/%d.jpg", takePhoto, System.currentTimeMillis())

                mImagePath = imagePath

                var imageUri: Uri?
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(File(imagePath))
                } else {//从意图获取的用content，而保存要用绝对路径
                    val contentValues = ContentValues(1)
                    contentValues.put(MediaStore.Images.Media.DATA, imagePath)
                    imageUri =
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                }

                //获取相机的系统意图
                val captureIntent = IntentUtils.getCaptureIntent(imageUri)

                // If no app can handle the capture intent, only a toast is shown and the camera is
                // not started.
                if (IntentUtils.isIntentAvailable(captureIntent)) {
                    startActivityForResult(captureIntent, 10086)
                } else {
                    ToastUtils.showShort(R.string.no_take_photo_app)
                }
            }

            // Permanent and one-time denials get the same toast.
            override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
                ToastUtils.showShort(R.string.no_take_photo_permission)
            }

        })
            .request()
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_print_pic
    }
}
