package owt.base;

import android.content.Context;

import org.webrtc.EglBase;

/**
 * Stand-in for the OWT client's one-time media setup, written from its callers
 * (RemoteDesktopSurfaceView): create().set...().initialize() and create().unInitialize(). There is no
 * media engine behind it, so nothing is set up.
 */
public class ContextInitialization {

    private ContextInitialization() {
    }

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext, EglBase.Context decoderContext) {
        return this;
    }

    public void initialize() {
    }

    public void unInitialize() {
    }
}
