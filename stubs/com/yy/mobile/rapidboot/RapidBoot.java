// Stand-in for the host SDK's RapidBoot: a ticker that times named start-up steps and logs them.
package com.yy.mobile.rapidboot;

import android.os.SystemClock;

import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RapidBoot {

    public static final Ticker sTicker = new Ticker();

    private RapidBoot() {
    }

    public static final class Ticker {

        private final Map<String, Long> started = new ConcurrentHashMap<>();

        public void start(String name) {
            started.put(name, SystemClock.elapsedRealtime());
        }

        public void stop(String name) {
            Long start = started.remove(name);
            if (start != null) {
                MLog.info("RapidBoot", name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        }
    }
}
