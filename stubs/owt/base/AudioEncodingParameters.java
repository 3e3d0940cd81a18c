package owt.base;

/**
 * Stand-in for the OWT client's audio codec preference, written from its callers.
 */
public class AudioEncodingParameters {

    public AudioEncodingParameters(MediaCodecs.AudioCodec codec) {
    }
}
