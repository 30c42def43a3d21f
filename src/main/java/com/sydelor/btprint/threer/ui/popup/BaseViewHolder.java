/*
 * Base RecyclerView holder: subclasses bind one item of type T in bindData and look up child views
 * with bindView, which casts each found view to the type the caller expects.
 */
package com.sydelor.btprint.threer.ui.popup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T bindView(int id) {
        View view = itemView.findViewById(id);
        return (T) view;
    }

    public  <T extends View> T bindView(int id, View.OnClickListener clickListener) {
        View view = itemView.findViewById(id);
        view.setOnClickListener(clickListener);
        return (T) view;
    }


    protected abstract void bindData(T data);

}
