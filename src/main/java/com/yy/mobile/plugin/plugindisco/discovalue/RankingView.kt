/*
 * Shows the ranking as a vertical list. The RankListAdapter is created on the first updateRank
 * call and reused afterwards, and every call passes the new list to the adapter to be sorted and
 * rebound.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.util.log.MLog

private const val TAG = "RankingView"

class RankingView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    private var rankAdapter : RankListAdapter ?= null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs only when the view is inflated from XML.
        layoutManager = LinearLayoutManager(context)
    }

    fun updateRank(rankList : List<DiscoProtocol.UserRankType>) {
        MLog.info(TAG, "updateRank size=${rankList.size}")
        if (rankAdapter == null) {
            rankAdapter = RankListAdapter(context)
            adapter = rankAdapter
        }
        rankAdapter?.update(rankList)
    }

    fun isEmpty() : Boolean {
        // Also true before the first updateRank, while there is no adapter yet.
        return (rankAdapter?.itemCount ?: 0) == 0
    }

}
