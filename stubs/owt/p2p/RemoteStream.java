package owt.p2p;

/**
 * Stand-in for the OWT P2P remote stream, written from its callers: the stream a remote peer
 * publishes, handed to P2PClientObserver.onStreamAdded.
 */
public final class RemoteStream extends owt.base.RemoteStream {

    private final String mOrigin;

    RemoteStream(String origin, boolean hasVideo, boolean hasAudio) {
        super(hasVideo, hasAudio);
        mOrigin = origin;
    }

    void end() {
        onEnded();
    }

    @Override
    public String toString() {
        return "RemoteStream{origin=" + mOrigin + ", video=" + hasVideo() + ", audio=" + hasAudio() + "}";
    }
}
