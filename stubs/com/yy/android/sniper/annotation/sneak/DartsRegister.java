// Stand-in for the framework's DartsRegister annotation: names the interface a core implements.
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface DartsRegister {

    Class<?> dependent();
}
