// Stand-in for the host's statistics core: logs each event and keeps what was sent.
package com.yymobile.core.statistic;

import com.yy.mobile.util.log.MLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HiidoStatisticCoreImpl implements IHiidoStatisticCore {

    private static final String TAG = "HiidoStatistic";

    private final List<Map.Entry<String, String>> sent = new ArrayList<>();

    @Override
    public synchronized void sendEventStatistic(String eventId, String label) {
        MLog.info(TAG, "event " + eventId + " label " + label);
        sent.add(new AbstractMap.SimpleImmutableEntry<>(eventId, label));
    }

    /** Host side: (eventId, label) in the order sent. */
    public synchronized List<Map.Entry<String, String>> getSentEvents() {
        return new ArrayList<>(sent);
    }

    /** Host side. */
    public synchronized void clearSentEvents() {
        sent.clear();
    }
}
