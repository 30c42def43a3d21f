package com.sydelor.btprint.threer.ui.popup.interface_

import com.sydelor.btprint.threer.ui.popup.BaseDialog

/**
 * 条目点击监听事件
 */
interface OnBottomItemClick {
    /**
     * 条目点击
     */
    fun onItemClick(dialog: BaseDialog, position: Int)
}
