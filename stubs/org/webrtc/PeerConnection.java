package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WebRTC peer-connection settings the app builds, written from its callers:
 * ICE (TURN) servers and an RTC configuration. Nothing connects through them here.
 */
public class PeerConnection {

    public enum ContinualGatheringPolicy {
        GATHER_ONCE, GATHER_CONTINUALLY
    }

    public enum SdpSemantics {
        PLAN_B, UNIFIED_PLAN
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        private IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String mUri;
            private String mUsername = "";
            private String mPassword = "";

            private Builder(String uri) {
                mUri = uri;
            }

            public Builder setUsername(String username) {
                mUsername = username;
                return this;
            }

            public Builder setPassword(String password) {
                mPassword = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(mUri, mUsername, mPassword);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public boolean enableDtlsSrtp;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = new ArrayList<>(iceServers);
        }
    }
}
