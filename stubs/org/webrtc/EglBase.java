package org.webrtc;

/**
 * Stand-in for WebRTC's EGL holder, written from its callers (RemoteDesktopSurfaceView): there is no
 * GL rendering here, so the context is only a token passed around.
 */
public class EglBase {

    public interface Context {
    }

    private final Context mContext = new Context() {
    };

    private EglBase() {
    }

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return mContext;
    }

    public void release() {
    }
}
