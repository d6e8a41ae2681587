package com.yy.mobile.plugin.plugindisco.event

import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol

//下发推送消息
data class Disco_OnNotifyData_EventArgs(var data: DiscoProtocol.DiscoInfoCast)
