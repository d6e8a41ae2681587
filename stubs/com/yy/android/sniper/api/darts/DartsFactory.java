// Stand-in for the framework's DartsFactory: a plug-in's map from core interface to implementation.
package com.yy.android.sniper.api.darts;

import java.util.Map;

public interface DartsFactory {

    Map<Class, Darts> getDartsMap();

    String getDartsFactoryName();
}
