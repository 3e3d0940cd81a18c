package org.webrtc;

import java.util.List;

/**
 * Stand-in for the WebRTC peer-connection settings the app builds, written from its callers:
 * ICE (TURN) servers and an RTC configuration. Nothing connects through them here.
 */
public class PeerConnection {

    public enum ContinualGatheringPolicy {
        GATHER_CONTINUALLY
    }

    public enum SdpSemantics {
        UNIFIED_PLAN
    }

    public static class IceServer {
        private IceServer() {
        }

        public static Builder builder(String uri) {
            return new Builder();
        }

        public static class Builder {
            private Builder() {
            }

            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public boolean enableDtlsSrtp;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public SdpSemantics sdpSemantics;

        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }
}
