/*
 * Declares a data class wrapping one mutable DiscoEffectNotify, with generated equality and copy.
 */
package com.yy.mobile.plugin.plugindisco.event

import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol

data class OnEffect_EventArgs(var data: DiscoProtocol.DiscoEffectNotify)
