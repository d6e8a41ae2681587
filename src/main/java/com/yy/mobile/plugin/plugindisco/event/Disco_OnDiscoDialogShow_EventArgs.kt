/*
 * Declares an open class holding a mutable integer type and an Android Bundle.
 */
package com.yy.mobile.plugin.plugindisco.event

import android.os.Bundle

open class Disco_OnDiscoDialogShow_EventArgs(var type: Int, var bundle: Bundle)
