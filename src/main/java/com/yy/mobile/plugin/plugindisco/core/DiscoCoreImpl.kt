/*
 * Keeps the client-side state of the disco plugin and turns server protocol messages into that
 * state plus PluginBus events for the UI. Protocol replies reach onProtocolSuccess, which
 * dispatches on minType: it closes the plugin, forwards effects, or merges info replies and
 * broadcasts into a single DiscoInfoBean. decodeProtocol handles a start broadcast that arrives
 * base64-encoded inside an extension map. mySeatPosition, hasReceiveBC, hasSendGift and the bean's
 * timeStamp are shared by these paths: a cast is applied only when it is newer than the last one,
 * and seat changes are judged against the previous seat. clear() resets the whole session, while
 * clearRound() resets only the per-round fields and notifies listeners.
 */
package com.yy.mobile.plugin.plugindisco.core

import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.PluginBus
import com.yy.mobile.plugin.plugindisco.bean.DiscoInfoBean
import com.yy.mobile.plugin.plugindisco.bean.DiscoSeatMember
import com.yy.mobile.plugin.plugindisco.config.DiscoConstants
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoChampionDisplay_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoMobPoolListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoShowGuideTips_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageGoldChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_MyGoldValueUpdate_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_OnDiscoDialogShow_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_OnNotifyData_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_UserInfoChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.OnEffect_EventArgs
import com.yy.mobile.plugin.plugindisco.toStringEx
import com.yy.mobile.ui.widget.toast.Toast
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.yyprotocol.core.ByteString
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.AbstractBaseCore
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.ProtosMapper
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs
import com.yymobile.core.user.Gender
import com.yymobile.core.user.IUserCore
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

@DartsRegister(dependent = IDiscoCore::class)
internal class DiscoCoreImpl : AbstractBaseCore(), IDiscoCore {
    private val TAG = "[57-蹦迪-DiscoCoreImpl]"

    /**
     * 自己的座位位置从1-7，-1为未上麦
     */
    private var mySeatPosition: Int = DiscoConstants.NOT_IN_SEAT

    /**
     * 是否已播放过冠军特效
     */
    private var hasPlaySeatChampion = false

    /**
     * 缓存插件内公用数据的类
     */
    private var discoInfoBean = DiscoInfoBean()

    /**
     * Set to true by clearRound() and set to false whenever a non-empty stage list is applied. The
     * UI can read or override it through getNeedShowGuidTips/setNeedShowGuidTips.
     */
    private var needShowGuideTips: Boolean = false

    /**
     * 记录首次消费奖励弹框是否已展示的偏好键
     */
    val DISCO_HISTORY_REWARD_KEY = "DISCO_HISTORY_REWARD_KEY"

    /**
     * 是否已收到过广播，之后的座位更新才会标记金币变化
     */
    private var hasReceiveBC: Boolean = false

    /**
     * Set by fillDiscoInfo(DiscoInfoRsp) when the user's reported gold rises above a non-negative
     * previous value, and cleared only by clear(). While it is true, every stage update after the
     * first broadcast marks hasUpdateGold.
     */
    private var hasSendGift: Boolean = false

    init {
        DiscoProtocol.registerProtocol()
        onEventBind()
        // 将本 core 注册到 ProtosMapper
        ProtosMapper.registerAbstractCore(DiscoProtocol.MsgMaxType.MSG_MAX_TYPE_DISCO.toLong(), this)
    }

    /**
     * Each branch casts the protocol by its minType, so every minType must belong to the class it
     * is cast to, otherwise the cast throws. Any other minType falls through to the empty else.
     */
    @BusEvent
    fun onProtocolSuccess(busEventArgs: IEntClient_onReceive_EventArgs) {
        val baseProtocol = busEventArgs.protocol
        MLog.info(TAG, "$baseProtocol")
        when (baseProtocol.minType) {
            (DiscoProtocol.MsgMinType.MSG_MIN_ENTRANCE_RSP) -> {
                val rsp = baseProtocol as DiscoProtocol.DiscoEntranceRsp
                MLog.info(TAG, "start or close plugin received $rsp")
                // A zero result with open == 0 closes the plugin. A non-zero result toasts and
                // closes only when msg is non-empty; with an empty msg nothing happens.
                if (rsp.result.toInt() == 0) {
                    if (rsp.open.toInt() == 0) {
                        DiscoDisPatcher.closeDiscoPlugin()
                    }
                } else if (rsp.msg != null && rsp.msg.isNotEmpty()) {
                    toast(rsp.msg)
                    DiscoDisPatcher.closeDiscoPlugin()
                }
            }
            (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_PLUGIN_CLOSE_NOTIFY) -> {
                val rsp = baseProtocol as DiscoProtocol.PluginCloseNotify
                MLog.info(TAG, "close plugin received $rsp")
                if (rsp.close.toInt() == 1) {
                    DiscoDisPatcher.closeDiscoPlugin()
                }
            }
            (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_EFFECT_BSC_NOTIFY) -> {
                val rsp = baseProtocol as DiscoProtocol.DiscoEffectNotify
                MLog.info(TAG, "effect notify received $rsp")
                PluginBus.get().post(OnEffect_EventArgs(rsp))
            }
            (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_RSP) -> {
                val rsp = baseProtocol as DiscoProtocol.DiscoInfoRsp
                MLog.info(TAG, "DiscoInfoRsp received $rsp")
                fillDiscoInfo(rsp)
                // The gold update event is posted only while the user is not seated.
                if (mySeatPosition == DiscoConstants.NOT_IN_SEAT) {
                    PluginBus.get().post(Disco_MyGoldValueUpdate_EventArgs())
                }
            }
            (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_CAST) -> {
                val rsp = baseProtocol as DiscoProtocol.DiscoInfoCast
                MLog.info(TAG, "disco info broadcast: ${rsp.toStringEx()}")
                // This check runs before the timestamp check, so even a stale cast with open == 0
                // closes the plugin.
                if (rsp.open.toInt() == 0) {
                    MLog.info(TAG, "[zs][broadcast rsp.open = 0]关插件")
                    DiscoDisPatcher.closeDiscoPlugin()
                    return
                }

                // updateBit is a bit mask: 0x1 for the drop pool, 0x2 for gold, 0x8 for rank and
                // 0x10 for the stage list. For example, 0x13 updates the pool, gold and stage but
                // not the rank fields.
                val updateBit = rsp.updateBit.toInt()
                var timeStamp = rsp.timeStamp.toLong()
                // Broadcasts that are not newer than the last accepted one are dropped, which
                // discards duplicates and out-of-order casts. clearRound() and the start broadcast
                // reset timeStamp to 0 so the next cast always passes.
                if (timeStamp <= discoInfoBean.timeStamp) {
                    return
                }
                discoInfoBean.timeStamp = timeStamp
                // rankList is assigned on every accepted cast, even when bit 0x8 is clear.
                discoInfoBean.rankList = rsp.userDiscoValRank
                var myUid = LoginUtil.getUid()
                // 处理drop pool数据
                if ((0x1 and updateBit) == 1) {
                    MLog.info(TAG, "update mobDiscoPoolList")
                    if (rsp.mobDiscoPoolList != null && rsp.mobDiscoPoolList.size > 0) {
                        var dropPoolList = arrayListOf<DiscoSeatMember>()
                        var index = 0
                        rsp.mobDiscoPoolList.forEach {
                            if (it.uid.toLong() != myUid) {
                                var poolMember = DiscoSeatMember()
                                poolMember.position = index
                                poolMember.uid = it.uid.toLong()
                                poolMember.sex = it.sex
                                poolMember.nickName = it.nickName
                                poolMember.usrGoldVal = it.usrGoldVal.toLong()
                                poolMember.iconIdx = it.iconIdx.toInt()
                                poolMember.imgUrl = getUserImageUrl(it.sex, it.iconIdx.toInt())
                                dropPoolList.add(poolMember)
                            }
                            ++index
                        }
                        discoInfoBean.mobDiscoPoolList = dropPoolList
                    } else {
                        discoInfoBean.mobDiscoPoolList.clear()
                    }
                    PluginBus.get().post(Disco_DiscoMobPoolListChange_EventArgs())
                }
                // Shifting the masked value right by one tests bit 1 (0x2).
                if ((0x2 and updateBit) shr 1 == 1) {
                    MLog.info(TAG, "update godVal")
                    // goldVal[0] is the current value and goldVal[1] the target. A changed
                    // non-zero target ends the round: with a stored target of 1000 and a cast
                    // target of 2000, clearRound() runs and then 2000 is stored. Because
                    // clearRound() runs after currentGoldVal is set, currentGoldVal ends as 0 in
                    // that case. A first target after a reset, when the stored value is 0, is
                    // simply stored.
                    if (rsp.goldVal != null && rsp.goldVal.size >= 2) {
                        PluginBus.get().post(Disco_DiscoStageGoldChange_EventArgs())
                        discoInfoBean.currentGoldVal = rsp.goldVal[0].toLong()
                        if (discoInfoBean.targetGoldVal != 0L && rsp.goldVal[1].toLong() != discoInfoBean.targetGoldVal) {
                            clearRound()
                        }

                        discoInfoBean.targetGoldVal = rsp.goldVal[1].toLong()
                    } else {
                        MLog.error(TAG, "glodVal size too short")
                    }
                }

                // Infix `and` binds tighter than `!=`, so this tests bit 3 (0x8).
                if (0 != updateBit and 0x8) {
                    MLog.info(TAG, "update rank list")
                    discoInfoBean.rankList = rsp.userDiscoValRank
                    discoInfoBean.discoValue = rsp.discoValue
                    PluginBus.get().post(Disco_OnNotifyData_EventArgs(rsp))
                }

                // 处理交互数据
                if ((0x10 and updateBit) shr 4 == 1) {
                    MLog.info(TAG, "update discoStageList")

                    val oldSeatPosition = mySeatPosition
                    // Reset to NOT_IN_SEAT before scanning, so being absent from the new list means "not
                    // seated". oldSeatPosition keeps the previous seat for the transition checks
                    // below.
                    mySeatPosition = DiscoConstants.NOT_IN_SEAT
                    // A null or empty list empties the stage and skips all seat-transition
                    // dialogs.
                    if ((rsp.discoStageList != null) && (rsp.discoStageList.size > 0)) {
                        // 如果是第一个上麦，给提示
                        if (rsp.discoStageList.size == 0) {
                            needShowGuideTips = true
                            PluginBus.get().post(Disco_DiscoShowGuideTips_EventArgs())
                        } else {
                            needShowGuideTips = false
                        }
                        val stageMemberList = arrayListOf<DiscoSeatMember>()
                        var userInfoList = rsp.discoStageList
                        // Only the first seven entries become seats, and seat numbers are index +
                        // 1, so they run from 1 to 7.
                        if (userInfoList.size > 7) {
                            userInfoList = userInfoList.subList(0, 7)
                        }
                        var index = 0
                        userInfoList.forEach {
                            var member = DiscoSeatMember()
                            member.position = index
                            member.uid = it.uid.toLong()
                            if (member.uid == myUid) {
                                mySeatPosition = index + 1
                                // Runs only when the user is still in the list, so going from seat
                                // 1 to any other seat posts CHAMPION_DOWN. Leaving the stage
                                // entirely from seat 1 posts nothing here.
                                if (oldSeatPosition == 1 && mySeatPosition != 1) {
                                    val bundle = Bundle()
                                    bundle.putInt(DiscoConstants.SEAT_DOWN_TYPE, DiscoConstants.CHAMPION_DOWN)
                                    PluginBus.get().post(Disco_OnDiscoDialogShow_EventArgs(
                                            DiscoConstants.DIALOG_TYPE.SEAT_DOWN, bundle))
                                }
                                member.isMe = true
                            }
                            member.sex = it.sex
                            member.nickName = it.nickName
                            // 收到过广播后，已送礼或座位上的金币值比本地记录大，则标记金币有更新
                            val oldGiftVal = discoInfoBean.userInfo.usrGoldVal.toLong()
                            if(hasReceiveBC && (hasSendGift || oldGiftVal >= 0 && it.usrGoldVal.toLong() > oldGiftVal)) {
                                discoInfoBean.hasUpdateGold = true
                            }
                            member.usrGoldVal = it.usrGoldVal.toLong()
                            member.iconIdx = it.iconIdx.toInt()
                            member.imgUrl = getUserImageUrl(it.sex, it.iconIdx.toInt())
                            // 自己新坐上第一个座位且金币有更新时播放冠军特效
                            if (member.isMe) {
                                // The effect needs a move into seat 1 from any other state,
                                // including not seated, plus hasUpdateGold. playChampion() adds
                                // its own checks on top of these.
                                if (oldSeatPosition != 1 && index == 0) {
                                    if (discoInfoBean.hasUpdateGold)
                                        playChampion()
                                }
                                // hasInSeat makes the pool-change event fire once per round, on
                                // the first seating; clearRound() resets it.
                                if (!discoInfoBean.hasInSeat) {
                                    discoInfoBean.hasInSeat = true
                                    PluginBus.get().post(Disco_DiscoMobPoolListChange_EventArgs())
                                }
                            }
                            stageMemberList.add(member)
                            ++index
                        }
                        discoInfoBean.discoStageList = stageMemberList

                        // 之前坐在2-7号座位，现在不在座位上，则弹框
                        if (rsp.discoStageList.size > 1 && 2 <= oldSeatPosition
                                && 7 >= oldSeatPosition && mySeatPosition == DiscoConstants.NOT_IN_SEAT) {
                            val bundle = Bundle()
                            bundle.putInt(DiscoConstants.SEAT_DOWN_TYPE, DiscoConstants.SEAT_DOWN)
                            PluginBus.get().post(Disco_OnDiscoDialogShow_EventArgs(
                                    DiscoConstants.DIALOG_TYPE.SEAT_DOWN, bundle))
                        }
                    } else {
                        discoInfoBean.discoStageList.clear()
                        MLog.info(TAG, "discoStageList no data")
                    }

                    // hasReceiveBC is set only after the loop, so the first stage cast applied in
                    // a session never marks a gold update.
                    PluginBus.get().post(Disco_DiscoStageListChange_EventArgs())
                    hasReceiveBC = true
                }
            }
            // 处理首份礼物消费奖励
            (DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_FIRST_REWARD_BC) -> {
                val rsp = baseProtocol as DiscoProtocol.DiscoFirstRewardBC
                // 首次奖励尚未展示过：有奖励就弹框，没有就不弹
                if (!CommonPref.instance().getBoolean(DISCO_HISTORY_REWARD_KEY, false)) {
                    if (!TextUtils.isEmpty(rsp.firstGift)) {
                        PluginBus.get().post(Disco_OnDiscoDialogShow_EventArgs(
                                DiscoConstants.DIALOG_TYPE.FIRST_REWARD, Bundle()))
                        CommonPref.instance().putBoolean(DISCO_HISTORY_REWARD_KEY, true)
                    }
                    return
                }

                toast("恭喜获得本轮首次消费奖励：限定高光背景")
            }
            else -> {
            }
        }
    }

    /**
     * Only a map whose sMaxType is "10012" and sMinType is "17" (both as strings) is handled;
     * other maps are ignored. base64_data must be a String, or the cast throws.
     */
    override fun decodeProtocol(extend: HashMap<*, *>) {
        if (extend["sMaxType"] == "10012" && extend["sMinType"] == "17") {
            val rsp = DiscoProtocol.DiscoStartClientBC()
            // The base64 text is decoded to bytes, then unmarshalled into DiscoStartClientBC
            // through unString.
            rsp.unString(ByteString(Base64Utils.decode(extend["base64_data"] as String, Base64.DEFAULT)))
            MLog.info(TAG, "[zjl2][decodeProtocol]$rsp")
            fillDiscoInfo(rsp)
            // Marking the broadcast as received lets the next stage cast flag gold updates.
            hasReceiveBC = true
        }
    }

    /**
     * Requires both that hasPlaySeatChampion is false and that a top-one SVGA URL is known. This
     * method changes no flag; the flag is changed only through setPlayChampion and clear().
     */
    private fun playChampion() {
        if ((!hasPlaySeatChampion) && !TextUtils.isEmpty(discoInfoBean.topOneSvga)) {
            MLog.info(TAG, "playChampion")
            PluginBus.get().post(Disco_DiscoChampionDisplay_EventArgs())
        }
    }

    /**
     * The request carries incValue as a Uint32. The returned Flowable delivers the reply on the
     * main thread, and the caller handles both the reply and any error.
     */
    override fun reportDiscoValue(incValue: Int): Flowable<DiscoProtocol.DiscoValueRsp> {
        val req = DiscoProtocol.DiscoValueReq()
        req.discoAdd = Uint32(incValue)
        MLog.info(TAG, "reportDiscoValue ${req.toStringEx()}")
        return sendEntRequest(DiscoProtocol.DiscoValueRsp::class.java, req)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Subscribes internally: a reply is merged through fillDiscoInfo and followed by a
     * UserInfoChange event, while a failure is only logged.
     */
    override fun requestDiscoInfo() {
        val req = DiscoProtocol.DiscoInfoReq()
        MLog.info(TAG, "requestDiscoInfo")
        sendEntRequest(DiscoProtocol.DiscoInfoRsp::class.java, req)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            MLog.info(TAG, "requestDiscoInfo succeed: $it")
                            fillDiscoInfo(it)
                            PluginBus.get().post(Disco_UserInfoChange_EventArgs())
                        },
                        { MLog.info(TAG, "requestDiscoInfo fail: ${it.message}") }
                )
    }

    /**
     * open != 1 is only logged and the data is still applied. usrPos is refilled only when the
     * reply has at least two entries; otherwise it stays empty.
     */
    private fun fillDiscoInfo(rsp: DiscoProtocol.DiscoInfoRsp) {
        if (rsp.open.toInt() != 1) {
            MLog.info(TAG, "[zs][open != 1]")
        }
        discoInfoBean.usrPos.clear()
        if ((rsp.usrPos != null) && (rsp.usrPos.size >= 2)) {
            rsp.usrPos.forEach {
                discoInfoBean.usrPos.add(it.toInt())
            }
        }
        val oldUserInfo = discoInfoBean.userInfo
        // This must run before userInfo is replaced below. Old gold 100 and new gold 150 set
        // hasSendGift. An old value of -1, as left by clearRound(), never does.
        if (oldUserInfo.usrGoldVal.toLong() >= 0 && rsp.userInfo.usrGoldVal.toLong() > oldUserInfo.usrGoldVal.toLong()) {
            hasSendGift = true
        }
        discoInfoBean.usrDiscoVal = rsp.usrDiscoVal.toLong()
        // The image lists are replaced only when the reply has entries, so earlier lists survive
        // an empty reply.
        if ((rsp.maleImgs != null) && (!rsp.maleImgs.isEmpty()) && (rsp.maleImgs.size > 0)) {
            discoInfoBean.maleImgs = rsp.maleImgs
        }
        if ((rsp.femaleImgs != null) && (!rsp.femaleImgs.isEmpty()) && (rsp.femaleImgs.size > 0)) {
            discoInfoBean.femaleImgs = rsp.femaleImgs
        }
        discoInfoBean.topOneSvga = rsp.topOneSvga
        discoInfoBean.userInfo = rsp.userInfo
        val giftIds = arrayListOf<Long>()
        rsp.giftIDs.forEach {
            giftIds.add(it.toLong())
        }
        discoInfoBean.giftIds = giftIds
        // Existing pool and stage members get their image URLs recomputed, because the image lists
        // may have just changed.
        if (discoInfoBean.mobDiscoPoolList.size > 0) {
            discoInfoBean.mobDiscoPoolList.forEach {
                it.imgUrl = getUserImageUrl(it.sex, it.iconIdx)
            }
        }
        if (discoInfoBean.discoStageList.size > 0) {
            discoInfoBean.discoStageList.forEach {
                it.imgUrl = getUserImageUrl(it.sex, it.iconIdx)
            }
        }
    }

    /**
     * Applies a round-start broadcast. It rebuilds the gift ids and the drop pool, gives the user
     * fresh data, resets timeStamp and notifies the UI.
     */
    private fun fillDiscoInfo(rsp: DiscoProtocol.DiscoStartClientBC) {
        discoInfoBean.usrPos.clear()
        discoInfoBean.userInfo.usrGoldVal = rsp.goldGoal
        discoInfoBean.usrDiscoVal = rsp.discoGoal.toLong()
        if ((rsp.maleImgs != null) && (!rsp.maleImgs.isEmpty()) && (rsp.maleImgs.size > 0)) {
            discoInfoBean.maleImgs = rsp.maleImgs
        }
        if ((rsp.femaleImgs != null) && (!rsp.femaleImgs.isEmpty()) && (rsp.femaleImgs.size > 0)) {
            discoInfoBean.femaleImgs = rsp.femaleImgs
        }
        discoInfoBean.topOneSvga = rsp.topOneUrl
        val giftIds = arrayListOf<Long>()
        rsp.giftIDs.forEach {
            giftIds.add(it.toLong())
        }
        discoInfoBean.giftIds = giftIds
        var myUid = LoginUtil.getUid()
        // The pool is built the same way as in the info cast: the user is skipped and positions
        // keep the server index.
        if (rsp.mobDiscoPoolList != null && rsp.mobDiscoPoolList.size > 0) {
            var dropPoolList = arrayListOf<DiscoSeatMember>()
            var index = 0
            rsp.mobDiscoPoolList.forEach {
                if (it.uid.toLong() != myUid) {
                    var poolMember = DiscoSeatMember()
                    poolMember.position = index
                    poolMember.uid = it.uid.toLong()
                    poolMember.sex = it.sex
                    poolMember.nickName = it.nickName
                    poolMember.usrGoldVal = it.usrGoldVal.toLong()
                    poolMember.iconIdx = it.iconIdx.toInt()
                    poolMember.imgUrl = getUserImageUrl(it.sex, it.iconIdx.toInt())
                    dropPoolList.add(poolMember)
                }
                ++index
            }
            discoInfoBean.mobDiscoPoolList = dropPoolList
        } else {
            discoInfoBean.mobDiscoPoolList.clear()
        }
        // Builds the user's own entry from the login account with gold 0. A cached gender of
        // Female gives "female"; any other value gives "male".
        var data = DiscoProtocol.UserInfo()
        data.uid = LoginUtil.getUid().toString()
        data.nickName = LoginUtil.getAccountName()
        data.usrGoldVal = Uint64(0)
        val core = ICoreManagerBase.getCore(IUserCore::class.java)
        if (core.cacheLoginUserInfo.gender == Gender.Female) {
            data.sex = "female"
        } else {
            data.sex = "male"
        }
        discoInfoBean.userInfo = data
        // A timeStamp of 0 lets the next info cast pass the freshness check.
        discoInfoBean.timeStamp = 0
        MLog.info(TAG, "[zs][Disco_UserInfoChange_EventArgs]")
        PluginBus.get().post(Disco_UserInfoChange_EventArgs())
    }

    /**
     * Sends open as 1 or 0. Replies of type DiscoEntranceRsp are handled in onProtocolSuccess.
     */
    override fun reqDiscoEntrance(open: Boolean) {
        MLog.info(TAG, "reqDiscoEntrance")
        val req = DiscoProtocol.DiscoEntranceReq()
        if (open) {
            req.open = Uint32(1)
        } else {
            req.open = Uint32(0)
        }
        sendEntRequest(req)
    }

    /**
     * Returns the live bean, not a copy, so callers see later changes. After clear() replaces the
     * bean, a held reference no longer updates.
     */
    override fun getDiscoInfoCast(): DiscoInfoBean = discoInfoBean

    override fun getUserImageUrl(sex: String, iconIdx: Int): String {
        return discoInfoBean.getUserImageUrl(sex, iconIdx)
    }

    /**
     * Builds the URL from the user's sex and iconIdx, and returns an empty string when userInfo is
     * null.
     */
    override fun getMyImageUrl(): String {
        if (discoInfoBean.userInfo != null) {
            return discoInfoBean.getUserImageUrl(discoInfoBean.userInfo.sex, discoInfoBean.userInfo.iconIdx.toInt())
        }
        return ""
    }

    /**
     * Replaces the bean and resets the seat and flags for a new session. needShowGuideTips is left
     * unchanged.
     */
    override fun clear() {
        discoInfoBean = DiscoInfoBean()
        hasPlaySeatChampion = false
        mySeatPosition = DiscoConstants.NOT_IN_SEAT
        hasReceiveBC = false
        hasSendGift = false
    }

    /**
     * Keeps the pool, rank, image lists and gift ids, and resets only the round fields. usrGoldVal
     * becomes -1, so the >= 0 gold-growth checks are skipped until real data arrives. Three events
     * let the UI redraw.
     */
    override fun clearRound() {
        MLog.info(TAG, "[zs][clearRound]")
        discoInfoBean.currentGoldVal = 0L
        discoInfoBean.targetGoldVal = 0L
        discoInfoBean.timeStamp = 0L
        discoInfoBean.discoStageList = arrayListOf<DiscoSeatMember>()
        discoInfoBean.hasInSeat = false
        discoInfoBean.userInfo.usrGoldVal = Uint64(-1)
        mySeatPosition = DiscoConstants.NOT_IN_SEAT
        needShowGuideTips = true
        PluginBus.get().post(Disco_UserInfoChange_EventArgs())
        PluginBus.get().post(Disco_DiscoStageGoldChange_EventArgs())
        PluginBus.get().post(Disco_DiscoShowGuideTips_EventArgs())
    }

    override fun getMySeatPosition(): Int = mySeatPosition

    /**
     * Uses the first known gift id, or a fixed fallback when none has been received.
     */
    override fun getGiftId(): Int {
        return if (discoInfoBean.giftIds.size > 0) discoInfoBean.giftIds[0].toInt() else 1810
    }

    override fun getPlayChampion(): Boolean = hasPlaySeatChampion

    /**
     * playChampion() reads this flag to decide whether the champion effect may be posted.
     */
    override fun setPlayChampion(playChampion: Boolean) {
        hasPlaySeatChampion = playChampion
    }

    override fun getNeedShowGuidTips(): Boolean = this.needShowGuideTips

    override fun setNeedShowGuidTips(showGuidTips: Boolean) {
        this.needShowGuideTips = showGuidTips
    }

    /**
     * A null message is shown as empty text, using the application context from BasicConfig.
     */
    private fun toast(message: String?) {
        Toast.makeText(
                BasicConfig.getInstance().appContext,
                message ?: "",
                0
        ).show()
    }
}
