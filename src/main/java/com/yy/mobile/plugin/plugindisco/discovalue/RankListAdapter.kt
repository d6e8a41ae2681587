/*
 * Binds users' disco values to ranking rows. update sorts the entries by disco, highest first, and
 * uses the leader's value as the maximum of every progress bar, so each bar is relative to first
 * place. It then rebinds all rows. The first three rows show a medal image, and later rows show
 * their 1-based rank as text.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.so

private const val TAG = "RankListAdapter"

class RankListAdapter(private val context: Context) : RecyclerView.Adapter<RankListAdapter.ItemViewHolder>() {

    /**
     * Starts at 100 and is replaced only by a non-empty update, so an empty list keeps the
     * previous maximum.
     */
    private var maxProcess = 100

    private var data : List<DiscoProtocol.UserRankType> = mutableListOf()

    fun update(data : List<DiscoProtocol.UserRankType>) {
        // Example: disco values 30, 120 and 75 become 120, 75, 30, and maxProcess becomes 120, so
        // the bars fill to 100%, 62.5% and 25%.
        this.data = data.sortedByDescending { it.disco }
        so (this.data.isNotEmpty()) {
            maxProcess = this.data.get(0).disco.toInt()
        }
        notifyDataSetChanged()
        MLog.info(TAG, "updateData maxProcess=$maxProcess")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.dsc_rank_item_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Rows are recycled, so the previous user's values are cleared before binding.
        holder.reset()
        val userRankType =  data.get(position)
        holder.nick.text = userRankType.nick
        holder.seekBar.max = maxProcess
        holder.seekBar.progress = userRankType.disco.toInt()
        // Positions 0 to 2 get medals. Position 3 shows the text "4".
        if (position > 2) {
            holder.topTv.text = (position + 1).toString()
            holder.topIcn.visibility = View.GONE
            holder.topTv.visibility = View.VISIBLE
        }else{
            holder.topIcn.setImageResource(getMedalRes(position))
            holder.topTv.visibility = View.GONE
            holder.topIcn.visibility = View.VISIBLE
        }
    }

    /**
     * Reached only for positions 0 to 2, so the else branch is not hit from onBindViewHolder.
     */
    private fun getMedalRes(position: Int): Int {
        return when (position) {
            0 -> R.drawable.medal_no1
            1 -> R.drawable.medal_no2
            2 -> R.drawable.medal_no3
            else -> R.drawable.medal_no1
        }
    }

    inner class ItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val nick: TextView = itemView.findViewById(R.id.tv_nick)
        val seekBar: ProgressBar = itemView.findViewById(R.id.disco_value)
        val topIcn: ImageView = itemView.findViewById(R.id.medal_icn)
        val topTv: TextView = itemView.findViewById(R.id.medal_txt)
        init {
            // The bar must be determinate for progress and max to be drawn.
            seekBar.isIndeterminate = false
        }

        fun reset() {
            nick.text = ""
            seekBar.progress = 0
            seekBar.max = maxProcess
            topTv.text = ""
            topIcn.setImageResource(0)
        }
    }

}
