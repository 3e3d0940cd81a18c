package owt.base;

/**
 * Stand-in for the OWT client's video codec preference, written from its callers.
 */
public class VideoEncodingParameters {

    public VideoEncodingParameters(MediaCodecs.VideoCodec codec) {
    }
}
