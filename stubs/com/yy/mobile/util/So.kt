// Stand-in for the host SDK's `so` helpers: run a block when a condition holds, else give null.
package com.yy.mobile.util

/** `so(cond) { ... }` */
inline fun <T> so(condition: Boolean, block: () -> T): T? = if (condition) block() else null

/** `cond.so { ... } ?: run { ... }` */
@JvmName("soReceiver")
inline fun <T> Boolean.so(block: () -> T): T? = if (this) block() else null
