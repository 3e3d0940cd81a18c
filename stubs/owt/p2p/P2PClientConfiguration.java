package owt.p2p;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import owt.base.AudioEncodingParameters;
import owt.base.VideoEncodingParameters;

/**
 * Stand-in for the OWT P2P client settings, written from its callers: codec preferences and the
 * RTC configuration, built with builder().
 */
public final class P2PClientConfiguration {

    public final List<VideoEncodingParameters> videoEncodings;
    public final List<AudioEncodingParameters> audioEncodings;
    public final PeerConnection.RTCConfiguration rtcConfiguration;

    private P2PClientConfiguration(Builder builder) {
        videoEncodings = Collections.unmodifiableList(new ArrayList<>(builder.mVideo));
        audioEncodings = Collections.unmodifiableList(new ArrayList<>(builder.mAudio));
        rtcConfiguration = builder.mRtcConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<VideoEncodingParameters> mVideo = new ArrayList<>();
        private final List<AudioEncodingParameters> mAudio = new ArrayList<>();
        private PeerConnection.RTCConfiguration mRtcConfiguration;

        private Builder() {
        }

        public Builder addVideoParameters(VideoEncodingParameters parameters) {
            mVideo.add(parameters);
            return this;
        }

        public Builder addAudioParameters(AudioEncodingParameters parameters) {
            mAudio.add(parameters);
            return this;
        }

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration configuration) {
            mRtcConfiguration = configuration;
            return this;
        }

        public P2PClientConfiguration build() {
            return new P2PClientConfiguration(this);
        }
    }
}
