// Stand-in for com.shehuan.nicedialog.ViewConvertListener (NiceDialog library, not served): fills in
// the views of a NiceDialog once its layout is inflated.
package com.shehuan.nicedialog;

/**
 * Unlike NiceDialog's, not Parcelable.
 */
public abstract class ViewConvertListener {
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
