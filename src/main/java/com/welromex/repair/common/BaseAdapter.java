/*
 * Subclasses supply onCreateViewHolder and a ViewHolder whose bindView fills one row. This class
 * owns the list, the binding and click dispatch. setData only swaps the reference, so callers must
 * notify the adapter themselves for rows to redraw.
 */
package com.welromex.repair.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list: each row is bound through its holder's bindView, and a tap on
 * a row reports its position.
 */
public abstract class BaseAdapter<T, VH extends BaseAdapter.ViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setData is called; getItemCount reports 0 then, so RecyclerView does not ask to
     * bind rows from a null list.
     */
    private List<T> data;
    private OnItemClickListener itemClickListener;

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The click listener is set again on every bind because holders are recycled across
        // positions.
        holder.bindView(data.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The listener and position are read at tap time, not bind time. A listener set later
            // still fires, and a moved row reports its current position. A removed row reports
            // NO_POSITION, which is -1.
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindView(T t);
    }
}
