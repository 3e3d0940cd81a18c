package org.webrtc;

import java.util.Map;

/**
 * Stand-in for a WebRTC statistics report, written from its callers: entries by id.
 */
public class RTCStatsReport {

    private final Map<String, RTCStats> mStats;

    public RTCStatsReport(Map<String, RTCStats> stats) {
        mStats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return mStats;
    }
}
