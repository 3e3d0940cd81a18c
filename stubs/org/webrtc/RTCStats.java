package org.webrtc;

import java.util.Map;

/**
 * Stand-in for one WebRTC statistics entry, written from its callers: type and members are read.
 */
public class RTCStats {

    private final String mType;
    private final Map<String, Object> mMembers;

    public RTCStats(String type, String id, Map<String, Object> members) {
        mType = type;
        mMembers = members;
    }

    public String getType() {
        return mType;
    }

    public Map<String, Object> getMembers() {
        return mMembers;
    }
}
