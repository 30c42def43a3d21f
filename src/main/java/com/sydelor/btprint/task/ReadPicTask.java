/*
 * Collects the paths of the entries marked as selected in a file list, in list order, and passes
 * them to the listener on success.
 */
package com.sydelor.btprint.task;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.bean.FileInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 读取已选文件路径任务
 */

public class ReadPicTask extends ThreadUtils.Task<List<String>> {
    public String TAG = getClass().getSimpleName();


    private List<FileInfoBean> fileInfoBeanList;
    private IListener mListen;

    public ReadPicTask(List<FileInfoBean> list, IListener listen) {

        this.fileInfoBeanList = list;
        this.mListen = listen;
    }

    @Override
    public List<String> doInBackground() throws Throwable {

        // An entry holding a File adds its absolute path; any other object adds its toString(). A
        // null object throws here, which ThreadUtils routes to onFail.
        List<String> strings = new ArrayList<>();
        for(int i=0;i<fileInfoBeanList.size();i++){
            if(fileInfoBeanList.get(i).isSelect()){
                if(fileInfoBeanList.get(i).getObject() instanceof  File) {
                    strings.add(((File) fileInfoBeanList.get(i).getObject()).getAbsolutePath());
                }else{
                    strings.add(fileInfoBeanList.get(i).getObject().toString());
                }
            }
        }
        return strings;
    }

    @Override
    public void onSuccess(List<String> result) {
        mListen.onSuccess(result);
    }


    @Override
    public void onCancel() {
        mListen.onCancel();
    }

    @Override
    public void onFail(Throwable t) {
        t.printStackTrace();
        Log.d(TAG, "onFail");
        mListen.onError(t);
    }

    /**
     * This task never calls onStart; only the other three callbacks are used.
     */
    public interface IListener {
        void onStart();

        void onSuccess(List<String> strings);

        void onError(Throwable e);

        void onCancel();

    }


}
