/*
 * Holds the state of one disco session: broadcast time and update bits, seat and stage lists,
 * protocol rank and progress values, avatar URL lists and the user's gold values. Avatar lookup
 * runs from userInfo through getUserImageUrl into the male or female URL list.
 */
package com.yy.mobile.plugin.plugindisco.bean

import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol

class DiscoInfoBean {
    private val TAG = "[57-蹦迪-DiscoInfoBean]"
    // 上次拉取廣播消息的時間
    var timeStamp: Long = 0
    var updateBit: Long = 0
    // 踢蹦迪席位人員
    var mobDiscoPoolList: ArrayList<DiscoSeatMember> = arrayListOf()
    // 有效用戶（有效蹦迪值）
    var discoStageList: ArrayList<DiscoSeatMember> = arrayListOf()
    var rankList: List<DiscoProtocol.UserRankType>? = null
    var discoValue: DiscoProtocol.DiscoValueType? = null
    // 男生头像
    var maleImgs: List<String>? = null
    // 女生头像
    var femaleImgs: List<String>? = null
    // 第一名的 svga
    var topOneSvga = ""

    //获取我的头像url
    fun getMyImageUrl() : String {
        return getUserImageUrl(userInfo.sex, userInfo.iconIdx.toInt())
    }

    /**
     * Picks maleImgs when sex is "1" and femaleImgs when it is "0", then returns the entry at
     * iconIdx. An iconIdx of -1, any other sex, a null list or an index past the end gives "". For
     * example, sex "0" with iconIdx 2 and three female URLs returns the third URL.
     */
    fun getUserImageUrl(sex: String?, iconIdx: Int): String {
        if (iconIdx != -1) {
            if (sex == "1") {
                if (maleImgs != null && iconIdx < maleImgs!!.size)
                    return maleImgs!![iconIdx]
            } else if (sex == "0") {
                if (femaleImgs != null && iconIdx < femaleImgs!!.size)
                    return femaleImgs!![iconIdx]
            }
        }
        return ""
    }

    //金币是否有更新
    var hasUpdateGold = false
    //用户当前金币值
    var currentGoldVal: Long = 0
    //用户当前目标金币值
    var targetGoldVal: Long = 0

    // 我的座位序号
    var usrPos = ArrayList<Int>(2)
    // 我的金币
    var usrDiscoVal: Long = 0


    // 用户主动提交feedback中自己提交的积分值， UI展示需要
    var userInfo: DiscoProtocol.UserInfo = DiscoProtocol.UserInfo()

    // 用户是否在席位上
    var hasInSeat = false
    // 礼物id, 用来判断礼物是否任务所需礼物
    var giftIds: ArrayList<Long> = arrayListOf()

}
