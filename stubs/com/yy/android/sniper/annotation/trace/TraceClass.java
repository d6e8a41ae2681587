// Stand-in for the framework's TraceClass annotation: marks a class for tracing (no effect here).
package com.yy.android.sniper.annotation.trace;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface TraceClass {
}
