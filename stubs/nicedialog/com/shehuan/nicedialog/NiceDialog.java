// Stand-in for com.shehuan.nicedialog.NiceDialog (NiceDialog library, not served): a BaseNiceDialog
// whose layout id and view set-up are given from outside.
package com.shehuan.nicedialog;

public class NiceDialog extends BaseNiceDialog {
    /**
     * Lost on recreation; NiceDialog instead saves it in the instance state.
     */
    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
