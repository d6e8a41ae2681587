package com.yy.mobile.plugin.plugindisco

import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol

/**
 * 擴展函數,將所有核心邏輯layerData數據類型對應的toString方法全部定義在此
 */

/** 查詢DiscoValue值的業務請求對象 */
fun DiscoProtocol.DiscoValueReq.toStringEx() = "req {discoAdd = $discoAdd}"

/** 查詢DiscoValue值的業務應答對象 */
fun DiscoProtocol.DiscoValueRsp.toStringEx() =
        "rsp {result=$result, discoAdd=$discoValue}"

/**
 * 模組基本信息業務廣播
 */
fun DiscoProtocol.DiscoInfoCast.toStringEx() =
        "rsp {open=$open, updateBit=$updateBit, discoValue=${discoValue.toStringEx()}, " +
                    "userRank=${userDiscoValRank.joinToString(prefix = "[", postfix = "]") { it.toStringEx() } }}"
/**
 * 業務邏輯層與業務UI層數據類型[DiscoProtocol.DiscoValueType]的toString方法
 */
fun DiscoProtocol.DiscoValueType.toStringEx() = "{curValue=$current, goalValue=$goal}"
/**
 * 用戶排行數據類型[DiscoProtocol.UserRankType]的toString方法
 */
fun DiscoProtocol.UserRankType.toStringEx() = "{uid=$uid, nick=$nick, value=$disco}"

/**
 * 判斷業務應語義是否應答成功
 *
 *  非1是成功值
 */
fun DiscoProtocol.DiscoValueRsp.isSuccess() = result.toInt() != 1

/**
 * 判斷原始的廣播請求語義是否請求成功
 *
 *  0是成功值
 */
fun DiscoProtocol.DiscoInfoCast.isSuccess() = open.toInt() == 0

/**
 * 判斷業務應答是否不屬于正常的 Disco 刷新邏輯
 *
 * 2 是非法狀態值
 */
fun DiscoProtocol.DiscoValueRsp.isIllegal() = result.toInt() == 2
