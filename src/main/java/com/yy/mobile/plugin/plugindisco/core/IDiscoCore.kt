/*
 * Declares the disco plugin's core service, which callers fetch through the core factories.
 * Through it they request disco and entrance data, read the current DiscoInfoBean, and report
 * value increments, getting back a Flowable reply. They also decode pushed protocol maps and read
 * or set per-user round state.
 */
package com.yy.mobile.plugin.plugindisco.core

import com.yy.mobile.plugin.plugindisco.bean.DiscoInfoBean
import com.yymobile.core.IBaseCore

import io.reactivex.Flowable

import java.util.HashMap

interface IDiscoCore: IBaseCore {

    fun getUserImageUrl(sex: String, iconIdx: Int): String

    fun clear()

    fun getDiscoInfoCast(): DiscoInfoBean

    /**
     * 上报流水数据
     * @param incValue 流水值
     */
    fun reportDiscoValue(incValue: Int): Flowable<DiscoProtocol.DiscoValueRsp>

    /**
     * 请求disco数据
     */
    fun requestDiscoInfo()

    /**
     * 请求入口数据
     */
    fun reqDiscoEntrance(open: Boolean)

    fun decodeProtocol(extend: HashMap<*, *>)

    fun getPlayChampion(): Boolean

    fun setPlayChampion(playChampion: Boolean)

    fun getNeedShowGuidTips(): Boolean

    fun setNeedShowGuidTips(showGuidTips: Boolean)

    fun getMySeatPosition(): Int

    fun clearRound()

    fun getGiftId(): Int

    fun getMyImageUrl(): String
}
