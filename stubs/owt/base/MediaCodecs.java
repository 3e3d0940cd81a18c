package owt.base;

/**
 * Stand-in for the OWT client's codec names, written from its callers.
 */
public class MediaCodecs {

    public enum VideoCodec {
        H264, H265
    }

    public enum AudioCodec {
        OPUS
    }
}
