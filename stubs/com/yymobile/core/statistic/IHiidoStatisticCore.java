// Stand-in for the host's IHiidoStatisticCore: reports statistics events.
package com.yymobile.core.statistic;

public interface IHiidoStatisticCore {

    void sendEventStatistic(String eventId, String label);
}
