package com.yy.mobile.plugin.plugindisco.discovalue

/**
 * File-private log tag, not visible to other files in this package.
 */
private const val TAG = "DiscoValueGameComponent"
