/*
 * RecyclerView adapter that lists resolved share targets, showing each target's activity label and
 * its application's icon. Every row is inflated from one layout. A click on a row's container is
 * passed to an optional listener along with the row's layout position. Each holder captures the
 * listener when it is created, so the listener must be set before rows are built.
 */
package com.lorsalin.better.life.mvp.ui.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalin.better.life.R;

import java.util.List;

public class CustomShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public List<ResolveInfo> resolveInfos;
    public OnItemClickListener clickListener;
    public Context context;

    public CustomShareAdapter(Context context, List<ResolveInfo> resolveInfos){
        this.context= context;
        this.resolveInfos = resolveInfos;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list is kept as given, not copied, so changes the caller makes show only after the
        // adapter is notified; a null list throws here.
        return resolveInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        // Null entries are skipped and keep whatever text and icon the recycled holder showed
        // last.
        if (resolveInfos.get(position)!=null){
            shareViewHolder.title.setText(resolveInfos.get(position).activityInfo.loadLabel(context.getPackageManager()).toString());
            shareViewHolder.icon.setImageDrawable(resolveInfos.get(position).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_product_view, parent, false);
        // Passes the current listener; one set later does not reach holders that already exist.
        ShareViewHolder shareViewHolder = new ShareViewHolder(view, clickListener);
        return shareViewHolder;
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout container;
        public ImageView icon;
        public TextView title;
        public OnItemClickListener listener;

        public ShareViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container_share_product_view);
            icon = itemView.findViewById(R.id.item_icon_iv_share_product_view);
            title = itemView.findViewById(R.id.item_title_tv_share_product_view);
            this.listener = listener;
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition reports where the row sits in the current layout, which can differ
            // from the adapter position while updates are pending.
            if (listener != null)
                listener.onItemClick(view, getLayoutPosition());
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
