/*
 * Runs the start-up work behind the splash view. It asks for external storage read and write
 * permission, and once granted it moves to the IO thread pool, copies the bundled fonts folder out
 * of assets on first use, applies the Aspose Words and Cells licenses and font folders, then
 * records that first use is done. The view gets threadWorkSuccess either when that work finishes
 * or straight away when permission is refused, so a refusal also lets the splash move on. Each
 * view call is guarded by isViewAttached, because the permission and task results arrive after the
 * request has returned.
 */
package com.sydelor.btprint.ui.presenter;

import android.Manifest;

import com.aspose.cells.CellsHelper;
import com.aspose.words.License;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.ui.view.ISplashView;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenter extends BasePresenter<ISplashView> {

    private final String TAG = getClass().getSimpleName();

    /**
     * 获取文件权限
     */
    public void requestPermissionData() {
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // The result can arrive after the view is gone, and doThreadWork checks
                        // attachment before the view is called.
                        doThreadWork();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        // A denial still reports success so start-up continues, but the font copy
                        // and library setup are skipped in that case.
                        if (isViewAttached()) {
                            getView().threadWorkSuccess();
                        }
                    }
                })
                .request();
    }

    /**
     * 异步复制字体库，初始化PDF生成
     */
    private void doThreadWork() {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                // The flag reads "0" when nothing has been stored yet, which marks the first run.
                // It becomes "1" only after the steps below have returned, so anything thrown
                // before the put skips it and the next launch copies again.
                String result2 = CacheDiskUtils.getInstance().getString("First_Use_Key", "0");
                if (result2.equals("0")) {//第一次使用，拷贝字体库文件
                    ResourceUtils.copyFileFromAssets("fonts", AppConst.Fonts_File_Path);
                }
                // This runs after the copy so the fonts folder exists by the time it is registered
                // as a Cells font directory. Its exceptions are caught inside, so a failed license
                // still lets the flag be set.
                initAsposeWordCell();//处理Word文档生成pdf
                CacheDiskUtils.getInstance().put("First_Use_Key", "1");
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                if (isViewAttached()) {
                    getView().threadWorkSuccess();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
                // A failure shows the throwable's message as a short toast instead of calling the
                // view.
                ToastUtils.showShort(t.getMessage());
            }
        });
    }

    /**
     * 初始化Word，Excel的PDF生成库
     */
    private void initAsposeWordCell() {
        // The two libraries are set up in separate try blocks, so a failure reading or applying
        // the Words license does not stop the Cells setup.
        try {
            //设置授权
            License license = new License();
            license.setLicense(Utils.getApp().getAssets().open("Aspose.Words.lic"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //设置授权
            com.aspose.cells.License cellsLicense = new com.aspose.cells.License();
            cellsLicense.setLicense(Utils.getApp().getAssets().open("Aspose.Cells.lic"));
            ArrayList<String> list = new ArrayList<>();
            list.add("/system/fonts/");
            list.add("/system/font/");
            list.add("/data/fonts/");
            // Cells searches the device's system font folders and also the folder the asset fonts
            // were copied to, so the copied fonts are found alongside the system ones.
            list.add(AppConst.Fonts_File_Path);
            CellsHelper.setFontDirs(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
