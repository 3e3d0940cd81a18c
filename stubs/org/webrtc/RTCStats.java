package org.webrtc;

import java.util.Map;

/**
 * Stand-in for one WebRTC statistics entry, written from its callers: type and members are read.
 */
public class RTCStats {

    private final String mType;
    private final String mId;
    private final Map<String, Object> mMembers;

    public RTCStats(String type, String id, Map<String, Object> members) {
        mType = type;
        mId = id;
        mMembers = members;
    }

    public String getType() {
        return mType;
    }

    public Map<String, Object> getMembers() {
        return mMembers;
    }

    @Override
    public String toString() {
        return mType + " " + mId + " " + mMembers;
    }
}
