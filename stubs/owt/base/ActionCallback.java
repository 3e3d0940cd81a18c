package owt.base;

/**
 * Stand-in for the OWT client's action callback, written from its callers (RemoteDesktopSurfaceView):
 * every asynchronous P2P action ends in exactly one of these.
 */
public interface ActionCallback<T> {

    void onSuccess(T result);

    void onFailure(OwtError error);
}
