/*
 * Screen that upgrades the connected printer's firmware. A device-version event is reduced to a
 * digit string and sent to the presenter, and its reply through checkoutLowerPcDetail stores the
 * update details and shows a red dot. Tapping the OTA row while the dot is visible asks for
 * confirmation, then downloads the .bin file into the app's files folder. The downloaded path goes
 * to BTPrinterManager.startOTA. One ProgressDialog, created in initUI, tracks the download
 * percentage and then the OTA stages.
 */
package com.sydelor.btprint.synera.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.databinding.ActivityOtaNewBinding;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.presenter.OtaNewPresenter;
import com.sydelor.btprint.ui.view.IOTAView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BtNameManager;
import com.sydelor.btprint.utils.StatusBarUtil;
import com.milavel.BTPrinterManager;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.pos.Pos;
import com.renretec.download.DownloadListener;
import com.renretec.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OTANewActivity extends BindingActivity<IOTAView, OtaNewPresenter, ActivityOtaNewBinding> implements IOTAView{
    private final String TAG=getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private String lastVersion = "";//防止同一版本号重复请求接口
    /**
     * Set only by checkoutLowerPcDetail when the reply carries an update flag; read by the OTA
     * row's click handler for the name and URL.
     */
    private LowerPcEntity lowerPcEntity;
    /**
     * Digits of the reported version, reused when the refresh icon is tapped; empty until the
     * first version event arrives.
     */
    private String subVer = "";

    @Override
    public void initUI() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        StatusBarUtil.INSTANCE.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        mBinding.tvBluetoothName.setText(BTPrinterManager.getInstance().getConnectedBtName());
        // Created once here and reused by both the download and the OTA stages; otaProgress is
        // what shows it.
        progressDialog =new ProgressDialog(getBaseActivity());
        mBinding.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries again with the last derived subVer, which is still empty if no version
                // event has arrived yet.
                getPresenter().requestLowerPcDetail(subVer, BTPrinterManager.getInstance().getConnectedBtName());
            }
        });

        mBinding.lyOta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks are needed: the red dot is visible only when an update is
                // available, and both the dialog title and the download name read the software
                // name.
                if (mBinding.ivRed.getVisibility() == View.VISIBLE && lowerPcEntity != null && lowerPcEntity.getSoftwareName() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.three_dialog_title_upgrade_lower_pc) + "——" + lowerPcEntity.getSoftwareName());
                    builder.setPositiveButton(R.string.three_yes_2, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Makes sure the files folder exists before the download writes into
                            // it.
                            FileUtils.createOrExistsDir(AppContext.getContext().getFilesDir().getPath());
                            downloadUpgradeFile(lowerPcEntity.getUrl(), AppContext.getContext().getFilesDir().getPath(), lowerPcEntity.getSoftwareName());
                        }});
                    builder.setNegativeButton(R.string.three_no_2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }});
                    builder.create().show();
                }
            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * 获取文件路径
     * @param fileName
     * @return
     */
    private String copyAssetGetFilePath(String fileName){
        try {
            File cacheDir = getBaseContext().getCacheDir();
            if (!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()){
                boolean res = outFile.createNewFile();
                if (!res){
                    return null;
                }
            } else {
                if (outFile.length() > 10){//表示已经写入一次
                    return outFile.getPath();
                }
            }
            // Copies the asset in 1024-byte chunks until read returns -1; any IOException along
            // the way is printed and null is returned.
            InputStream is = getBaseContext().getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1){
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return outFile.getPath();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建OTA
     */
    public void startOTA(String fileOtaPath) {
        copyAssetGetFilePath("TPD800R08_V1.4.5.bin");
        Bundle para = new Bundle();
        para.putString("strpara1", fileOtaPath);//文件路径
        // Both listener callbacks move their work onto the UI thread with runOnUiThread before
        // touching the dialog.
        BTPrinterManager.getInstance().startOTA(100127,para, new Pos.OTAProgressListener() {
            @Override
            public void onTransferProgress(int transferredSize, int totalSize) {
                runOnUiThread(() -> {
                });
            }

            @Override
            public void onOTAState(OTAStateEnum otase) {
                runOnUiThread(() -> {
                    Log.d(TAG, "========OTA状态=" + otase.toString() + "=====");
                    String str = "";
                    // The state's index selects an error text: 0 to 7 and -1 each map to a string.
                    // Any other index leaves str empty, so the error dialog then shows only its
                    // prefix.
                    int errCode = otase.getIndex();
                    if (errCode == 0) {
                        str = getString(R.string.ota_bt_disconnected);
                    } else if (errCode == 1) {
                        str = getString(R.string.ota_timeout_waitting_data);
                    } else if (errCode == 2) {
                        str = getString(R.string.ota_crc_error);
                    } else if (errCode == 3) {
                        str = getString(R.string.ota_mode_type_error);
                    } else if (errCode == 4) {
                        str = getString(R.string.ota_timeout_waitting_upgrade);
                    } else if (errCode == 5) {
                        str = getString(R.string.ota_timeout_boot_suc);
                    } else if (errCode == 6) {
                        str = getString(R.string.ota_bin_not_exist);
                    } else if (errCode == 0x07) {
                        str = getString(R.string.ota_not_supooort_when_printing);
                    } else if (errCode == -1) {
                        str = getString(R.string.ota_unknow_error);
                    }

                    // Progress moves in fixed steps by stage, not by bytes: 10 while initializing,
                    // 20 after boot, 50 while transferring, 80 while upgrading and 100 when done.
                    // Other states leave it unchanged.
                    switch (otase){
                        case OTA_Initializing:
                            progressDialog.setProgress(10);
                            break;
                        case OTA_Boot_Suc:
                            progressDialog.setProgress(20);
                            break;
                        case OTA_Transferring_Data:
                            progressDialog.setProgress(50);
                            break;
                        case OTA_Upgrading:
                            progressDialog.setProgress(80);
                            break;
                        case OTA_Upgrade_Suc:
                            progressDialog.setProgress(100);
                            progressDialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            // These two models get a different title resource from every other
                            // model.
                            if (BtNameManager.INSTANCE.check800R21() || BtNameManager.INSTANCE.check800R25()) {
                                builder.setTitle(R.string.ota_done_upgrade_restart);
                            } else {
                                builder.setTitle(R.string.three_done_upgrade);
                            }
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }});
                            builder.create().show();
                            break;
                        case OTA_Error:
                            progressDialog.dismiss();

                            AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                            // The text chosen from the index above is appended; for example, index
                            // 2 adds the CRC message to the error tip.
                            builder2.setTitle(getString(R.string.ota_upgrade_error_tip) + str);
                            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            builder2.create().show();
                            break;
                    }
                });
            }
        });
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_ota_new;
    }

    @Override
    public void initData() {

    }

    @Override
    public OtaNewPresenter createPresenter() {
        return new OtaNewPresenter();
    }

    @Override
    public void downloadUpgradeFileSuc(String path) {

    }

    @Override
    public void lowerPcSoftVer(String otaSubVer, String btName) {

    }

    @Override
    public void checkoutLowerPcDetail(BaseEntity<LowerPcEntity> lowerPcEntityBaseEntity) {
        // Each level is checked for null, and a reply with no update flag leaves lowerPcEntity and
        // the views as they were.
        if (lowerPcEntityBaseEntity != null) {
            if (lowerPcEntityBaseEntity.data != null) {

                if (lowerPcEntityBaseEntity.data.getUpdate() != null) {
                    lowerPcEntity = lowerPcEntityBaseEntity.data;
                    // A true flag shows the red dot, which the OTA row click requires; false hides
                    // it. tvUpdate ends up GONE in both cases.
                    if (lowerPcEntityBaseEntity.data.getUpdate()) {
                        runOnUiThread(() -> {
                            mBinding.tvUpdate.setText(R.string.three_update);
                            mBinding.tvUpdate.setClickable(true);
                            mBinding.tvUpdate.setVisibility(View.GONE);
                            mBinding.ivRed.setVisibility(View.VISIBLE);
                        });
                    } else {
                        runOnUiThread(() -> {
                            mBinding.tvUpdate.setText(R.string.three_tip_lower_pc_new);
                            mBinding.tvUpdate.setClickable(false);
                            mBinding.tvUpdate.setVisibility(View.GONE);
                            mBinding.ivRed.setVisibility(View.GONE);
                        });
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so the views are updated here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object obj) {
        // The cast assumes every object delivered here is an Event; only the DEVICE_VERSION code
        // is acted on.
        Event event = (Event) obj;
        if (event.getCode() == AppConst.DEVICE_VERSION) {
            String ver = (String) event.getData();
            // lastVersion starts empty, so the first reported version always triggers a request.
            if (!lastVersion.equals(ver)) {
                mBinding.tvCurrentVersion.setText(ver);
                lastVersion = ver;
                // Drops the first character, then strips the dots and any remaining V: "V1.4.5"
                // becomes "1.4.5" and then "145".
                subVer = ver.substring(1).replace(".", "").replace("V", "");
                getPresenter().requestLowerPcDetail(subVer, BTPrinterManager.getInstance().getConnectedBtName());
            }
        }
    }

    @Override
    public void setDeviceStatus(String code) {

    }

    @Override
    public void setPowerStatus(String power) {

    }

    @Override
    public void toBootSuc() {

    }

    @Override
    public void upgradeLowerPcSuc() {

    }

    public void downloadUpgradeFile(String url, String filePath, String fileName) {
        // The server's name gets a .bin suffix, so a name of ABC is saved as ABC.bin.
        String targetName = fileName + ".bin";
        // getName keeps only the last path segment, so a name containing a separator no longer
        // equals itself and is rejected: "a/b" gives "b.bin" against "a/b.bin". This keeps the
        // file inside filePath.
        if (!new File(targetName).getName().equals(targetName)) {
            Log.d(TAG, "downloadUpgradeFile() invalid file name: " + fileName);
            return;
        }
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStartDownload(TextView tvDownloadState) {
                Log.d(TAG, "1 onStartDownload() called");
                String str = getString(R.string.ota_downloading_bin);
                // Shows the dialog with the downloading title before any progress updates arrive.
                otaProgress(str);
            }

            @Override
            public void onProgress(long current, long total, TextView tvDownloadState) {
                Log.d(TAG, "1 onProgress() called with: downloaded = [" + current + "], total = [" + total + "]");
                // Percent of bytes received, multiplied before dividing in long arithmetic so the
                // fraction is not lost: 512 of 2048 gives 25. total must be positive.
                int progress = (int)(current * 100 / total);
                progressDialog.setProgress(progress);
            }

            @Override
            public void onPauseDownload(TextView tvDownloadState) {
                Log.d(TAG, "1 onPauseDownload() called");

            }

            @Override
            public void onCancelDownload(TextView tvDownloadState) {
                Log.d(TAG, "1 onCancelDownload() called");
            }

            @Override
            public void onFinishDownload(String path, TextView tvDownloadState) {
                Log.d(TAG, "1 onFinishDownload() called:" + path);
                downloadUpgradeFileSuc(path);
                // The same dialog is reset to 0 with the upgrading title for the OTA stages;
                // startOTA runs only if the dialog exists.
                if (progressDialog != null) {
                    progressDialog.setTitle(getString(R.string.ota_upgrading));
                    progressDialog.setProgress(0);
                    startOTA(path);
                }
            }

            @Override
            public void onFail(String errorMsg, TextView tvDownloadState) {
                // A failed download is only logged, and the dialog is left as it was.
                Log.d(TAG, "1 onFail() called with: errorInfo = [" + errorMsg + "]");
            }
        };
        DownloadManager.getInstance().download(this, url, filePath, targetName, downloadListener);
    }

    private void otaProgress(String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets up a horizontal bar from 0 to 100 that outside taps cannot dismiss, so one
                // dialog can show the download percentage and then the OTA stages.
                progressDialog.setTitle(str);
                progressDialog.setMax(100);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
        });
    }
}
