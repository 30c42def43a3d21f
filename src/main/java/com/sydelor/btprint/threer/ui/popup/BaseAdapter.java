/*
 * Keeps its own copy of the rows, which setDataList replaces as a whole before refreshing every
 * row. Each row is inflated from layoutId into the parent and wrapped by getViewHolder.
 * onBindViewHolder then fills it and sets its click listener.
 */
package com.sydelor.btprint.threer.ui.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the bottom popups: subclasses name the row layout and its holder; every row is
 * filled through the holder's bindData and reports taps with its adapter position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<?>> {

    /**
     * A copy: later changes to the caller's list do not show until setDataList is called again.
     */
    private final List<T> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public abstract int layoutId();

    public abstract BaseViewHolder<?> getViewHolder(View view);

    public void setDataList(List<T> dataList) {
        mDataList.clear();
        // A null list empties the adapter instead of failing.
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent without attaching gives the row the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(), parent, false);
        return getViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<?> holder, int position) {
        ((BaseViewHolder<T>) holder).bindData(mDataList.get(position));
        // The cast above is unchecked, so getViewHolder must return holders of the same T, or
        // bindData fails at run time.
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that has moved reports where it is now;
            // taps on a row pending removal are dropped.
            int pos = holder.getAdapterPosition();
            if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
