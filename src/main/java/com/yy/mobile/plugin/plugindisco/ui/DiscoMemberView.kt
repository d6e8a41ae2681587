/*
 * Fills one seat item from a DiscoSeatMember. setUser() is the entry point: it writes the nick
 * name and the gold text, loads the avatar through Glide with a local placeholder, and swaps the
 * name for the "me" flag on the user's own seat. The avatar's background acts as a light, and
 * setUser() chooses it from the member's gold value. The setters all look up their views by id in
 * the layout inflated in onFinishInflate().
 */
package com.yy.mobile.plugin.plugindisco.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout
import com.yy.mobile.memoryrecycle.views.YYTextView
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.bean.DiscoSeatMember
import com.yy.mobile.util.log.MLog

class DiscoMemberView: YYRelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.dsc_layout_seat_view_item, this)
        initView()
    }

    private fun initView() {
    }

    private fun setHasSendGift(hasSendGift:Boolean) {
        if (hasSendGift)  {
            // The background drawn behind the avatar acts as its light. Gift light marks a member
            // who has sent gifts.
            findViewById<ImageView>(R.id.disco_avator).setBackgroundResource(R.drawable.dsc_gift_light)
        }else {
            findViewById<ImageView>(R.id.disco_avator).setBackgroundResource(R.drawable.dsc_normal_light)
        }
    }

    private fun setMeDisplay(isMe: Boolean) {
        if(isMe) {
            // INVISIBLE rather than GONE keeps the name's space, so swapping it for the flag does
            // not shift the rest of the item.
            findViewById<YYTextView>(R.id.dsc_user_name).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.dsc_me_flag).visibility = View.VISIBLE
        }else {
            findViewById<YYTextView>(R.id.dsc_user_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.dsc_me_flag).visibility = View.INVISIBLE
        }
    }

    fun setUser(seatInfo: DiscoSeatMember){
        // Logs the whole member through its string form on every bind.
        MLog.info("DiscoMemberView","setUser $seatInfo")
        setNickName(seatInfo.getFormatNickName())
        setValue(seatInfo.usrGoldVal)
        setImgScr(seatInfo)
        setMeDisplay(seatInfo.isMe)
        // The gift or normal light is set only on the user's own seat. Other seats clear the
        // avatar's background instead.
        if (seatInfo.isMe) {
            // Any positive gold counts as having sent a gift: usrGoldVal 0 gives the normal light,
            // and 5 gives the gift light.
            setHasSendGift(seatInfo.usrGoldVal > 0)
        }else {
            findViewById<ImageView>(R.id.disco_avator).setBackgroundResource(0)
        }
    }

    fun setNickName(name: String) {
        findViewById<YYTextView>(R.id.dsc_user_name).setText(name)
    }

    fun setValue(value: Long) {
        // The value is shown after a fixed prefix, so 120 is displayed as "金:120".
        findViewById<YYTextView>(R.id.disco_value).setText("金:$value")
    }

    private fun setImgScr(seatInfo: DiscoSeatMember){
        Glide.with(context)
            .load(seatInfo.imgUrl)
            .apply(RequestOptions().placeholder(seatInfo.getLocalUserPicRes()))
            .into(findViewById<ImageView>(R.id.disco_avator))
    }
}
