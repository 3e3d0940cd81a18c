package owt.base;

/**
 * Stand-in for the OWT client's audio codec preference, written from its callers.
 */
public class AudioEncodingParameters {

    public final MediaCodecs.AudioCodec codec;

    public AudioEncodingParameters(MediaCodecs.AudioCodec codec) {
        this.codec = codec;
    }
}
