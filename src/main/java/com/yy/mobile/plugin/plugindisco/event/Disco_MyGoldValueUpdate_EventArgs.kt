package com.yy.mobile.plugin.plugindisco.event

//我的金币变化
open class Disco_MyGoldValueUpdate_EventArgs
