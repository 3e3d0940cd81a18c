package org.webrtc;

/**
 * Stand-in for WebRTC's renderer settings, written from its callers.
 */
public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FILL
    }

    public interface RendererEvents {
    }
}
