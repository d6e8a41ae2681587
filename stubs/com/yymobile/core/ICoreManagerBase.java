// Stand-in for the host SDK's ICoreManagerBase: finds cores (plug-in ones via DartsApi, else the host's) and binds clients.
package com.yymobile.core;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.liveapi.disco.DiscoLiveCoreImpl;
import com.yy.mobile.liveapi.disco.IDiscoLiveCore;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreImpl;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yymobile.core.mobilelive.IMobileLiveCore;
import com.yymobile.core.mobilelive.MobileLiveCoreImpl;
import com.yymobile.core.statistic.HiidoStatisticCoreImpl;
import com.yymobile.core.statistic.IHiidoStatisticCore;
import com.yymobile.core.user.IUserCore;
import com.yymobile.core.user.UserCoreImpl;

import java.util.HashMap;
import java.util.Map;

public class ICoreManagerBase {

    /** The host's own cores. */
    private static final Map<Class<?>, Object> HOST_CORES = new HashMap<>();

    static {
        HOST_CORES.put(IMobileLiveCore.class, new MobileLiveCoreImpl());
        HOST_CORES.put(IDiscoLiveCore.class, new DiscoLiveCoreImpl());
        HOST_CORES.put(IBasicFunctionCore.class, new BasicFunctionCoreImpl());
        HOST_CORES.put(IUserCore.class, new UserCoreImpl());
        HOST_CORES.put(IHiidoStatisticCore.class, new HiidoStatisticCoreImpl());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> type) {
        T impl = DartsApi.getImpl(type);
        return impl != null ? impl : (T) HOST_CORES.get(type);
    }

    public static void addClient(Object o) {
        if (o instanceof EventCompat) {
            ((EventCompat) o).onEventBind();
        }
    }

    public static void removeClient(Object o) {
        if (o instanceof EventCompat) {
            ((EventCompat) o).onEventUnBind();
        }
    }
}
