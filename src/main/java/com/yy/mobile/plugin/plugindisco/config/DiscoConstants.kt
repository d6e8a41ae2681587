/*
 * Groups the disco plugin's shared string keys and integer codes for dialog types and seating,
 * with -1 standing for a user who holds no seat.
 */
package com.yy.mobile.plugin.plugindisco.config

object DiscoConstants {

    const val DISCO_SEND_GIFT_TIP_KEY = "DISCO_SEND_GIFT_TIP_KEY"

    /**
     * dialog类型
     */
    object DIALOG_TYPE {
        val ENTRANCE = 1
        val CLOSE_ACT = 2
        val FIRST_REWARD = 3
        val SEAT_DOWN = 4
        val HELP = 5
        val CLOSEALL = 66
    }

    const val SEAT_DOWN_TYPE = "SEAT_DOWN_TYPE"


    const val CHAMPION_DOWN = 1//冠军全体下麦
    const val SEAT_DOWN = 2

    const val NOT_IN_SEAT = -1
}
