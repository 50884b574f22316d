/*
 * Supplies RecyclerView rows for a list of Advertisement items, each row showing only that
 * advertisement's image loaded from its path.
 */
package com.welromex.repair.activity.home;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.repair.R;
import com.welromex.repair.common.BaseAdapter;
import com.welromex.repair.entity.Advertisement;
import com.facebook.drawee.view.SimpleDraweeView;

public class HotFixAdapter extends BaseAdapter<Advertisement, HotFixAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;

    public HotFixAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the parent's layout params but leaves attaching it to
        // RecyclerView.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_hot_fix, parent, false));
    }

    class ViewHolder extends BaseAdapter.ViewHolder<Advertisement> {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(Advertisement advertisement) {
            // The cast requires item_hot_fix's root element to be a SimpleDraweeView; any other
            // root throws ClassCastException here.
            SimpleDraweeView draweeView = (SimpleDraweeView) itemView;
            draweeView.setImageURI(Uri.parse(String.valueOf(advertisement.getImgPath())));
        }
    }
}
