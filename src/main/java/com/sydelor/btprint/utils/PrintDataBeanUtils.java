/*
 * Holds a print data list by reference and finds the index of its last selected entry.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.bean.PrintDataBean;

import java.util.List;

public class PrintDataBeanUtils {

    private List<PrintDataBean> mPrintDataBeanList;

    public PrintDataBeanUtils(List<PrintDataBean> printDataBeans) {
        this.mPrintDataBeanList = printDataBeans;
    }

    /**
     * 获取选中数据最后一个的索引
     * @return 选中数据最后一个的索引 默认是-1
     */
    public int getLastSelectedIndex(){
        // Scans from the end and returns the first hit, so an empty list or one with no selection
        // gives -1.
        for (int i = mPrintDataBeanList.size() - 1; i >= 0; i--) {
            if (mPrintDataBeanList.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

}
