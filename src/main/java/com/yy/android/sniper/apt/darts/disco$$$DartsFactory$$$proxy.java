/*
 * Registers one lazily created DiscoCoreImpl under the IDiscoCore key so the Darts lookup can hand
 * out that implementation. The constructor fills the map once. Each Darts wrapper's callback
 * defers to a nested holder class, so the instance is built on the first getImplInstance call
 * rather than when the factory is created.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.plugin.plugindisco.core.DiscoCoreImpl;
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class disco$$$DartsFactory$$$proxy implements DartsFactory {

    private Map<Class, Darts> mDartsMap;

    private List<Darts> mDartsList;

    public disco$$$DartsFactory$$$proxy() {
        init();
    }

    private void init() {
        mDartsMap = new HashMap<>();

        Darts dart = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getDiscoCoreImplInstance();
            }
        });
        mDartsMap.put(IDiscoCore.class, dart);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "disco$$$DartsFactory$$$proxy";
    }

    public static DiscoCoreImpl getDiscoCoreImplInstance() {
        return DiscoCoreImplDartsInnerInstance.instance;
    }

    /**
     * The holder class is loaded only when getDiscoCoreImplInstance first reads it. JVM class
     * initialization then builds exactly one DiscoCoreImpl, and every later call returns that same
     * object.
     */
    private static class DiscoCoreImplDartsInnerInstance {

        private static final DiscoCoreImpl instance = new DiscoCoreImpl();

    }

}
