/*
 * Feeds a RecyclerView with one cell per entry of the list it is given, and reads that list
 * directly without copying it. Binding hides a null entry with INVISIBLE. Otherwise it loads the
 * member's image with Glide, using the member's local picture as placeholder, and shows the me
 * flag for the user's own entry.
 */
package com.yy.mobile.plugin.plugindisco.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.plugin.plugindisco.R;
import com.yy.mobile.plugin.plugindisco.bean.DiscoSeatMember;

import java.util.List;

/**
 * Cells of the 3 x 10 pool grid. A null entry is an empty cell that keeps its place; a member shows
 * its avatar, and the user's own entry is marked.
 */
public class DiscoPoolAdapter extends RecyclerView.Adapter<DiscoPoolAdapter.PoolViewHolder> {

    private final Context mContext;

    private final List<DiscoSeatMember> mDataList;

    /**
     * Cell of the user's own entry, -1 for none.
     */
    private int mMyPosition = -1;

    public DiscoPoolAdapter(Context context, List<DiscoSeatMember> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Doesn't notify the adapter, so the mark moves only when cells are bound again.
     */
    public void setMyPosition(int position) {
        mMyPosition = position;
    }

    @Override
    public PoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoolViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dsc_layout_pool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PoolViewHolder holder, int position) {
        DiscoSeatMember member = mDataList.get(position);
        if (member == null) {
            // INVISIBLE keeps the cell's size, so the cells after it keep their places in the
            // grid.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Holders are recycled, so one last used for an empty cell would stay invisible without
        // this reset.
        holder.itemView.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(member.getImgUrl())
                .apply(new RequestOptions().placeholder(member.getLocalUserPicRes()))
                .into(holder.avatar);
        // Either the member's own flag or the position set through setMyPosition marks the cell;
        // the default -1 matches no position.
        holder.meFlag.setVisibility(member.isMe() || position == mMyPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class PoolViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final View meFlag;

        PoolViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.disco_avator);
            meFlag = itemView.findViewById(R.id.dsc_me_flag);
        }
    }
}
