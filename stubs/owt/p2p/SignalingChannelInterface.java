package owt.p2p;

import owt.base.ActionCallback;

/**
 * Stand-in for the OWT P2P signaling channel contract, written from its callers: P2PClient talks to
 * the signaling server only through this, and the app supplies the implementation
 * (com.galririx.cloudgamesdk.p2p.SocketSignalingChannel).
 */
public interface SignalingChannelInterface {

    interface SignalingChannelObserver {
        /** A message from the remote peer peerId. */
        void onMessage(String peerId, String message);

        /** The server ended the connection (not called after disconnect()). */
        void onServerDisconnected();
    }

    void addObserver(SignalingChannelObserver observer);

    /** userInfo is what P2PClient.connect got; success carries this client's own peer id. */
    void connect(String userInfo, ActionCallback<String> callback);

    void disconnect();

    void sendMessage(String peerId, String message, ActionCallback<Void> callback);
}
