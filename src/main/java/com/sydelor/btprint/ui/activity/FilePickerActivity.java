/*
 * Lets the user browse storage and pick a document or image to print, with a FilePickerPresenter
 * that scans disks, folders or search results into a file list. The activity builds the title bar,
 * a status layout around the refresh layout, and a recycler view whose adapter is given the
 * presenter's getFileList() list. The presenter reports back through the IFilePickerView
 * callbacks, and onShowSuccess refreshes the adapter. Clicking a row branches on its
 * FileDiskHeadEnum: a disk or folder starts a new scan and retitles the screen, a head row moves
 * one folder up, and a file opens the print preview that matches its extension.
 */
package com.sydelor.btprint.ui.activity;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FileInfoAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.bean.SDCardBean;
import com.sydelor.btprint.databinding.ActivityTreeFilePickerBinding;
import com.sydelor.btprint.loader.ReadWordFileLoader;
import com.sydelor.btprint.ui.presenter.FilePickerPresenter;
import com.sydelor.btprint.ui.view.IFilePickerView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public class FilePickerActivity extends BindingActivity<IFilePickerView, FilePickerPresenter, ActivityTreeFilePickerBinding>
        implements IFilePickerView {

    public static final String Url_Tag="url_tag";
    public static final String Title_Tag="title_tag";
    private final String TAG = getClass().getSimpleName();
    private StatusLayoutManager mStatusLayoutManager;
    private FileInfoAdapter mAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.activity_tree_file_picker;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    public void initUI() {
        initTitleBar();
        initStatusLayoutManager();
        initRecyclerView();
    }

    @Override
    public void initData() {
        // Starts at the list of storage volumes, so the title is the import string rather than a
        // path until the user enters a disk.
        getPresenter().ScanDisk();
        setTitle(R.string.import_file);
    }

    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 1, 2: left side of the title bar; 5-8: search box actions
                if (action == 1 ||
                        action == 2) {
                    onBackPressed();
                } else if (action == 5) {
                    Log.d(TAG, "ACTION_SEARCH");
                } else if (action == 6) {
                    Log.d(TAG, "ACTION_SEARCH_SUBMIT");
                    // Only a submitted search queries the presenter, using the typed text in
                    // extra. Clearing the box with action 8 returns to the disk list, not to the
                    // folder last shown.
                    getPresenter().SearchFile(extra);
                } else if (action == 7) {
                    Log.d(TAG, "ACTION_SEARCH_SUBMIT");
                } else if (action == 8) {
                    Log.d(TAG, "ACTION_SEARCH_DELETE");
                    getPresenter().ScanDisk();
                }
            }
        });
    }

    private void initStatusLayoutManager() {
        // Wraps the refresh layout so the loading, empty and error screens replace it. Tapping the
        // empty screen rescans the disks, while tapping the error screen does nothing.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.refreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        getPresenter().ScanDisk();
                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }
                }).build();
    }

    private void initRecyclerView() {

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the presenter's list and needs the presenter to exist already.
        // onShowSuccess only calls notifyDataSetChanged and never passes a new list, so the rows
        // shown are whatever this list holds at that moment.
        mAdapter = new FileInfoAdapter(getPresenter().getFileList());
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");
                // Reads the row from the adapter's current data, so the position has to match the
                // list the adapter is showing.
                FileInfoBean fileInfoBean=(FileInfoBean) adapter.getData().get(position);
                switch (fileInfoBean.getFileDiskHeadEnum()){
                    case Disk:
                    {
                        gotoDisk(fileInfoBean);
                        break;
                    }
                    case Head:
                    {
                        gotoHead(fileInfoBean);
                        break;
                    }
                    case File:
                    {
                        gotoFile(fileInfoBean);
                        break;
                    }
                    // Any other enum value is ignored.
                    default:{
                        break;
                    }
                }
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public FilePickerPresenter createPresenter() {
        return new FilePickerPresenter();
    }

    @Override
    public void onShowLoading() {
        Log.d(TAG, "onShowLoading");
        // runOnUiThread lets the presenter call these callbacks from any thread, while the layout
        // change still runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });
    }

    @Override
    public void onShowError() {
        Log.d(TAG, "onShowLoading");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
            }
        });
    }

    @Override
    public void onShowEmpty() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showEmptyLayout();
            }
        });
    }

    @Override
    public void onShowSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                // Shows the success layout first and then rebinds the whole list; no per-item
                // change is reported.
                mAdapter.notifyDataSetChanged();
           }
        });
        Log.d(TAG, "onShowSuccess");
    }

    private void gotoDisk(FileInfoBean fileInfoBean) {
        // Disk rows carry an SDCardBean rather than a File, and its path becomes both the title
        // and the folder to scan.
        SDCardBean sdCardBean = (SDCardBean) fileInfoBean.getObject();
        setTitle(sdCardBean.getPath());
        getPresenter().ScanFile(sdCardBean.getPath());
    }

    private void gotoHead(FileInfoBean fileInfoBean) {
        File dir = (File) fileInfoBean.getObject();
        // Finds the parent folder by splitting on '/'. For /storage/emulated/0/Download the split
        // gives ["", storage, emulated, 0, Download]; the leading empty piece is dropped, and
        // every part but the last is joined back as /storage/emulated/0. The path must be
        // absolute, because element 0 is taken to be that empty piece.
        String path1[] = RegexUtils.getSplits(dir.getPath(), "/");
        List<String> strings = new ArrayList<>(Arrays.asList(path1));
        strings.remove(0);
        // One part left, e.g. /storage giving [storage], means there is no parent folder to list,
        // so the disk list is shown again.
        if (strings.size() < 2) {
            getPresenter().ScanDisk();
        } else {
            String title = "";
            for (int i = 0; i < strings.size() - 1; i++) {
                title += "/";
                title += strings.get(i);
            }
            setTitle(title);
            getPresenter().ScanFile(title);
        }
    }

    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();
        String extension = FileUtils.getFileExtension(file);
        // The two checks are independent: a path that is neither a directory nor a file, such as
        // one that no longer exists, does nothing.
        if (file.isDirectory()) {
            setTitle(file.getPath());
            getPresenter().ScanFile(file.getPath());
        }
        if (file.isFile()) {

            // Extensions are compared case-insensitively, so REPORT.XLSX matches. Spreadsheets and
            // PDFs open in the same preview activity.
            if (StringUtils.equalsIgnoreCase(extension, "xls") ||
                    StringUtils.equalsIgnoreCase(extension, "xlsx")) {
                PrintFilePreviewActivity.show(this, file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extension, "pdf")) {
                PrintFilePreviewActivity.show(this, file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extension, "doc") ||
                    StringUtils.equalsIgnoreCase(extension, "docx")) {
                ReadWordFileLoader readWordFileLoader = new ReadWordFileLoader(file.getAbsolutePath());
                // The Word document starts loading before its preview opens. The key returned by
                // PreLoader is passed to the preview so it can reach that same load.
                int key = PreLoader.preLoad(readWordFileLoader);
                PrintWordPreviewActivity.show(this, file.getAbsolutePath(), key);

            } else if (StringUtils.equalsIgnoreCase(extension, "jpg") ||
                    StringUtils.equalsIgnoreCase(extension, "jpeg") ||
                    StringUtils.equalsIgnoreCase(extension, "png") ||
                    StringUtils.equalsIgnoreCase(extension, "bmp")) {
                PrintPicturePreviewActivity.show(this, file.getAbsolutePath());
            }

            // Runs for every file, including extensions that opened no preview, and asks the
            // system to rescan it.
            FileUtils.notifySystemToScan(file);
        }
    }

    @Override
    public void showToast(int strId) {

    }



}
