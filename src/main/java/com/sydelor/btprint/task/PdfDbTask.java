/*
 * Loads the print history for one DocumentTypeEnum from the app database and turns it into
 * FileInfoBean entries stamped with their last print date. doInBackground calls the listener's
 * onStart, queries DBController by the type's key, and checks each entry's path on disk. Entries
 * whose file is missing are deleted from the database, so the list is built and the table pruned
 * in one pass. Success, cancel and failure are relayed to PdfDbTask.IListener, and failures are
 * also logged through UMCrash.
 */
package com.sydelor.btprint.task;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.enumdata.FileDiskHeadEnum;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.utils.AppContext;
import com.umeng.umcrash.UMCrash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfDbTask extends ThreadUtils.Task<List<FileInfoBean>> {

    private final String TAG = getClass().getSimpleName() ;

    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.All ;

    private IListener mListener ;

    public PdfDbTask(DocumentTypeEnum type , IListener listener) {
        mDocumentTypeEnum = type ;
        mListener = listener ;
    }

    @Override
    public List<FileInfoBean> doInBackground() throws Throwable {
        List<FileInfoBean> retInfoList = new ArrayList<>();
        retInfoList.clear();
        mListener.onStart();
        // The result keeps the order in which DBController returns the entries.
        List<PrintHistoryEntry> job_info_entries = DBController.getInstance(AppContext.getContext()).queryByFileType(mDocumentTypeEnum.getKey());

        for (int i=0;i<job_info_entries.size();i++){
            File file = new File(job_info_entries.get(i).path);
            // Example: three entries where one file was deleted give a two-item list, and the
            // missing entry's row is removed by passing its path to deleteById.
            if (!file.exists()){
                DBController.getInstance(AppContext.getContext()).deleteById(job_info_entries.get(i).path);
                LogUtils.d("PrintHistoryEntry",job_info_entries.get(i).path);
            }else {
                FileInfoBean fileInfoBean =new FileInfoBean(FileDiskHeadEnum.File, new File(job_info_entries.get(i).path));

                // The history entry's create date becomes the bean's last print date.
                fileInfoBean.setLastPrintDate(job_info_entries.get(i).getCreateDate());
                retInfoList.add(fileInfoBean);
            }
        }

        return retInfoList;
    }


    @Override
    public void onSuccess(List<FileInfoBean> result) {
        mListener.onSuccess(result);
    }

    @Override
    public void onCancel() {
        mListener.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        String realDescription = t.getMessage();
        UMCrash.generateCustomLog(realDescription, "MediaStoreScanFileTask:onFail");
        mListener.onError(t);
    }

    public interface IListener {
        public void onStart() ;
        public void onSuccess(List<FileInfoBean> result) ;
        public void onError(Throwable t) ;
        public void onCancel() ;
    }
}
