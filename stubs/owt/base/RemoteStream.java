package owt.base;

import android.graphics.Color;

import org.webrtc.SurfaceViewRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the OWT client's remote media stream, written from its callers
 * (RemoteDesktopSurfaceView). There is no video: attaching a renderer paints it one solid colour,
 * detaching clears it again.
 */
public class RemoteStream {

    /** What an attached renderer shows instead of video frames. */
    public static final int PLACEHOLDER_COLOR = 0xFF203048;

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }

    private final boolean mHasVideo;
    private final boolean mHasAudio;
    private final List<StreamObserver> mObservers = new CopyOnWriteArrayList<>();

    protected RemoteStream(boolean hasVideo, boolean hasAudio) {
        mHasVideo = hasVideo;
        mHasAudio = hasAudio;
    }

    public boolean hasVideo() {
        return mHasVideo;
    }

    public boolean hasAudio() {
        return mHasAudio;
    }

    public void addObserver(StreamObserver observer) {
        mObservers.add(observer);
    }

    public void attach(final SurfaceViewRenderer renderer) {
        renderer.post(new Runnable() {
            @Override
            public void run() {
                renderer.setBackgroundColor(PLACEHOLDER_COLOR);
            }
        });
    }

    public void detach(final SurfaceViewRenderer renderer) {
        renderer.post(new Runnable() {
            @Override
            public void run() {
                renderer.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    /** There is no audio track; the remote PC's sound is not carried. */
    public void enableAudio() {
    }

    public void disableAudio() {
    }

    /** Called by the P2P client when the remote side ends the stream. */
    protected void onEnded() {
        for (StreamObserver observer : mObservers) {
            observer.onEnded();
        }
    }
}
