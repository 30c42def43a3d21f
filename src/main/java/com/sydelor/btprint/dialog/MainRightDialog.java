/*
 * Shows the popup menu that drops down from the main screen and routes each row to its screen.
 * Every row's click handler starts one activity and then closes the popup. onCreate also shows or
 * hides the OTA and auto-power rows according to the connected printer. The photo and QR-scan rows
 * first ask for the camera permission through PermissionUtils. Once it is granted, they launch
 * activities for a result with request codes 10086 and 10087, so the results arrive in the host
 * Activity's onActivityResult.
 */
package com.sydelor.btprint.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.synera.ui.EasyCaptureActivity;
import com.sydelor.btprint.synera.ui.OTANewActivity;
import com.sydelor.btprint.threer.ui.activity.About3rActivity;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.FilePicker3rActivity;
import com.sydelor.btprint.threer.ui.activity.SettingActivity;
import com.sydelor.btprint.threer.ui.activity.TabPrintFileHistoryActivity;
import com.sydelor.btprint.utils.AppUtils;
import com.sydelor.btprint.utils.BtNameManager;
import com.milavel.BTPrinterManager;
import com.lxj.xpopup.core.AttachPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainRightDialog extends AttachPopupView {
    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Receives the camera-permission denial from the QR-scan path; it is the listener passed to
     * the constructor.
     */
    private MainRightDialog.OnPermissionListener mListener;
    /**
     * Set by casting the constructor's context, so the popup must be built with an Activity
     * context or the cast throws ClassCastException.
     */
    public Activity mActivity;

    public MainRightDialog(Context context, MainRightDialog.OnPermissionListener listener) {
        super(context);
        mListener = listener;
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        findViewById(R.id.import_file_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                mActivity.startActivity(new Intent(mActivity, FilePicker3rActivity.class));
                dialog.dismiss();
            }
        });

        findViewById(R.id.take_photo_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });

        findViewById(R.id.scan_code_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestQRCode(mActivity);
                dialog.dismiss();
            }
        });

        findViewById(R.id.search_device_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, BluetoothDeviceManager3rActivity.class));
                dialog.dismiss();
            }
        });

        findViewById(R.id.about_me_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, About3rActivity.class));
                dialog.dismiss();
            }
        });

        findViewById(R.id.ly_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
                dialog.dismiss();
            }
        });
        findViewById(R.id.ly_load_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, FilePicker3rActivity.class));
                dialog.dismiss();
            }
        });
        findViewById(R.id.ly_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, TabPrintFileHistoryActivity.class));
                dialog.dismiss();
            }
        });
        // Runs only while BTManager reports a live last connection; with no connection the OTA row
        // keeps the visibility set in the layout.
        if (BTManager.getInstance().getLastConnection() != null && BTManager.getInstance().getLastConnection().isConnected()) {

            // String.valueOf turns a null device name into the text "null", which matches neither
            // prefix and so hides the OTA row.
            String connectedName = String.valueOf(BTManager.getInstance().getLastConnection().getDevice().getName());
            // Example: "JXM800R03..." shows the row, "JXD800R..." passes the outer test but not
            // the inner one and leaves the row unchanged, and any other name such as "ABC" hides
            // it.
            if (connectedName.startsWith("JXM800R") || connectedName.startsWith("JXD800R")) {
                if (connectedName.startsWith("JXM800R03"))
                    findViewById(R.id.ly_ota).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.ly_ota).setVisibility(GONE);
            }

        }
        // The auto-power row appears when either BtNameManager check returns true, otherwise it is
        // removed from the layout.
        if (BtNameManager.INSTANCE.check800R25() || BtNameManager.INSTANCE.check800R21()) {
            findViewById(R.id.ly_auto_power).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ly_auto_power).setVisibility(GONE);
        }
        findViewById(R.id.ly_auto_power).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list dialog is built on mActivity rather than on this popup, so it stays on
                // screen after the popup is dismissed on the next line.
                showListDialog();
                dismiss();
            }
        });

        findViewById(R.id.ly_ota).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path checks BTPrinterManager's connection, not BTManager's. When it is not
                // connected, the user is sent to device management and the popup is left open.
                if (!BTPrinterManager.getInstance().isConnected()) {
                    mActivity.startActivity(new Intent(mActivity, BluetoothDeviceManager3rActivity.class));
                    return;
                }
                mActivity.startActivity(new Intent(mActivity, OTANewActivity.class));
                dialog.dismiss();
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_main_right;
    }

    /**
     * Offers four auto-power-off choices and sends the tapped row's position straight to
     * BTPrinterManager.setAutoPowerOff. The order of the strings added below therefore decides
     * which code each label sends. Example: tapping the second row, the 15-minute entry, gives
     * position 1 and calls setAutoPowerOff(1).
     */
    public void showListDialog() {
        ListView view = new ListView(mActivity);
        final ArrayAdapter adapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1);
        List<String> list = new ArrayList();
        list.add(getResources().getString(R.string.auto_power_5_min));
        list.add(getResources().getString(R.string.auto_power_15_min));
        list.add(getResources().getString(R.string.auto_power_30_min));
        list.add(getResources().getString(R.string.auto_power_never));
        adapter.addAll(list); //添加数据
        view.setAdapter(adapter); //设置adapter

        //先拿到view的布局参数，如果为null，就new一个
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            lp = new ViewGroup.LayoutParams(-1, -2);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            //左右边距 20dp
            ((ViewGroup.MarginLayoutParams) lp).setMargins(AppUtils.dp2px(20), 0, AppUtils.dp2px(20), 0);
        }
        view.setLayoutParams(lp);
        // The dialog has no buttons or title; the ListView is its whole content.
        AlertDialog listDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();

        listDialog.show();
        // The listener is attached after show(), which is fine because taps are only handled later
        // on the UI thread. The dialog is closed first, whatever the choice.
        view.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, itemView, position, id) -> {
            listDialog.dismiss();
            switch (position) {
                case 0:
                    BTPrinterManager.getInstance().setAutoPowerOff(0);
                    break;
                case 1:
                    BTPrinterManager.getInstance().setAutoPowerOff(1);
                    break;
                case 2:
                    BTPrinterManager.getInstance().setAutoPowerOff(2);
                    break;
                case 3:
                    BTPrinterManager.getInstance().setAutoPowerOff(3);
                    break;
            }
        });

    }

    /**
     * Asks for the camera permission, then starts a camera app that writes the picture to a new
     * file under AppConst.Path_Take_Photo. The file is named by the current time in milliseconds,
     * for example "<dir>/1234567890123.jpg". Its path goes into the static mImagePath before
     * launching, so the path is already set when the result comes back for request code 10086.
     */
    private void takePhoto() {
        PermissionUtils.permission("android.permission.CAMERA").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The directory must exist before the camera app tries to write into it.
                FileUtils.createOrExistsDir(AppConst.Path_Take_Photo);
                mImagePath = String.format("%s/%d.jpg", AppConst.Path_Take_Photo, System.currentTimeMillis());
                Uri imageUri;
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(new File(mImagePath));
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, mImagePath);
                    imageUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
                Intent intent = IntentUtils.getCaptureIntent(imageUri);
                // When no installed app can handle the capture intent, a toast is shown instead of
                // failing.
                if (IntentUtils.isIntentAvailable(intent)) {
                    mActivity.startActivityForResult(intent, 10086);
                } else {
                    ToastUtils.showShort(R.string.no_take_photo_app);
                }

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Unlike the QR path, a denied camera permission here only shows a toast and does
                // not call mListener.
                ToastUtils.showShort(R.string.no_take_photo_permission);
            }
        }).request();
    }

    /**
     * Static, so the path of the last requested photo outlives this popup instance.
     */
    public static String mImagePath;

    /**
     * Opens the scanner when the camera permission is granted. On denial it logs both the
     * permanently denied and the denied lists and hands control to the listener given at
     * construction.
     */
    public void RequestQRCode(final Activity activity) {
        PermissionUtils.permission("android.permission.CAMERA").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                openScan(activity);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                Log.d(TAG, "onDenied" + permissionsDeniedForever.toString());
                Log.d(TAG, "onDenied" + permissionsDenied.toString());
                mListener.onOpenPermission();

            }
        }).request();
    }

    /**
     * Starts EasyCaptureActivity with custom enter and exit animations for request code 10087. The
     * "key_continuous_scan" extra is set to false, and ActivityCompat carries the animation
     * bundle.
     */
    private void openScan(Activity activity) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.in, R.anim.out);
        Intent intent = new Intent(activity, EasyCaptureActivity.class);
        intent.putExtra("key_continuous_scan", false);
        ActivityCompat.startActivityForResult(activity, intent, 10087, options.toBundle());
    }

    /**
     * Callback the host supplies. It is invoked from RequestQRCode when the camera permission is
     * denied.
     */
    public interface OnPermissionListener {
        void onOpenPermission();
    }
}
