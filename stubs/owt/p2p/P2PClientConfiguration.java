package owt.p2p;

import org.webrtc.PeerConnection;

import owt.base.AudioEncodingParameters;
import owt.base.VideoEncodingParameters;

/**
 * Stand-in for the OWT P2P client settings, written from its callers: codec preferences and the
 * RTC configuration, built with builder().
 */
public final class P2PClientConfiguration {

    private P2PClientConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder addVideoParameters(VideoEncodingParameters parameters) {
            return this;
        }

        public Builder addAudioParameters(AudioEncodingParameters parameters) {
            return this;
        }

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration configuration) {
            return this;
        }

        public P2PClientConfiguration build() {
            return new P2PClientConfiguration();
        }
    }
}
