/*
 * Holds one seat occupant's id, position, avatar index and URL, Base64-encoded nickname, gold and
 * sex. getFormatNickName decodes the nickname for display. getLocalUserPicRes picks a bundled
 * avatar from the cached login user, not from this member's fields.
 */
package com.yy.mobile.plugin.plugindisco.bean

import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.user.Gender
import com.yymobile.core.user.IUserCore
import com.yymobile.core.user.UserInfo

import kotlin.text.Charsets

class DiscoSeatMember{
    var uid: Long = 0
    var position: Int = -1
    var iconIdx: Int = -1
    var imgUrl: String = ""
    var nickName: String = ""
    //用户当前金币值
    var usrGoldVal: Long = 0

    var isMe = false

    //用户性别，用于区分头像
    var sex = ""

    /**
     * Set once at construction to a whole number from 1 to 10: Math.random() is in [0,1), so ×10+1
     * lies in [1,11) and toInt truncates it.
     */
    val random = (Math.random() * 10 + 1).toInt()

    override fun toString(): String {
        return "DiscoSeatMember(uid=$uid, position=$position," +
                " imgUrl='$imgUrl'," +
                " nickName='$nickName', " +
                "usrGoldVal=$usrGoldVal," +
                " isMe=$isMe, sex='$sex', random=$random)"
    }

    /**
     * Gives "" and logs a warning when nickName is not valid Base64, rather than throwing.
     */
    fun getFormatNickName():String{
        return try{
            String(Base64Utils.decode(nickName, Base64Utils.DEFAULT), Charsets.UTF_8)
        } catch(e:IllegalArgumentException){
            MLog.warn("DiscoSeatMember", e.toString())
            ""
        }
    }

    fun getLocalUserPicRes(): Int{
        val userCore = ICoreManagerBase.getCore(IUserCore::class.java)
        //用户信息
        var userInfo: UserInfo? = userCore.cacheLoginUserInfo

        var resId : Int = R.drawable.dsc_pic_male_1


        // With no cached user, resId stays male_1. Otherwise an even userId picks picture 1 and an
        // odd one picks picture 2, so a female with userId 7 gets female_2.
        userInfo?.run {
            if (gender==Gender.Female) {
                //女用户
                resId = if (userId%2==0L) R.drawable.dsc_pic_female_1 else R.drawable.dsc_pic_female_2
            }else{
                //男用户,或者没定义的性别
                resId = if (userId%2==0L) R.drawable.dsc_pic_male_1 else R.drawable.dsc_pic_male_2
            }
        }
        return resId
    }

}
