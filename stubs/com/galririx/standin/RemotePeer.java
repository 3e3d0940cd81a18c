package com.galririx.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud PC at the far side of a stream, written from the app's P2P code
 * (RemoteDesktopSurfaceView, owt.p2p.P2PClient stand-in): it sits on the signaling server under the
 * session's connect id. On "start" from the session's client it publishes a video stream (the
 * "stream" envelope, which the app's P2PClient turns into onStreamAdded); it records every message
 * the client sends (the input of WebrtcP2PHelper, in order, "start" included); tests make it send
 * cursor shapes with sendCursor. It shows no picture.
 */
public final class RemotePeer implements SignalServer.Endpoint {

    /** The desktop size it announces with its stream. */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    private final String mId;
    private final String mClient;
    private final SignalServer mServer;
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private volatile boolean mStreaming = false;

    RemotePeer(String id, String client, SignalServer server) {
        mId = id;
        mClient = client;
        mServer = server;
    }

    /** Its peer id: the connect id of the session. */
    public String id() {
        return mId;
    }

    /** The only peer it takes messages from: the token handed out with the session. */
    public String client() {
        return mClient;
    }

    /** Every data message from the client, in order of arrival. */
    public List<String> receivedMessages() {
        return new ArrayList<>(mReceived);
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    /** Sends {"type":"cursor","cursor":cursor} to the client; false when the client is not there. */
    public boolean sendCursor(int cursor) {
        return sendData(Json.write(Json.obj("type", "cursor", "cursor", cursor)));
    }

    /** Sends an application message to the client, as P2PClient.send would. */
    public boolean sendData(String text) {
        return send(Json.obj("kind", "data", "text", text));
    }

    /** Ends the stream from this side (the app's stream observers see onEnded). */
    public void endStream() {
        mStreaming = false;
        send(Json.obj("kind", "stop"));
    }

    @Override
    public void deliver(String from, String data) {
        if (!mClient.equals(from)) {
            return;
        }
        Object parsed = Json.parse(data);
        if (!(parsed instanceof Map)) {
            return;
        }
        Map<?, ?> envelope = (Map<?, ?>) parsed;
        Object kind = envelope.get("kind");
        if ("data".equals(kind)) {
            String text = String.valueOf(envelope.get("text"));
            mReceived.add(text);
            if ("start".equals(text)) {
                mStreaming = true;
                send(Json.obj("kind", "stream", "video", true, "audio", false, "width", WIDTH, "height", HEIGHT));
            }
        } else if ("stop".equals(kind)) {
            mStreaming = false;
        } else if ("ping".equals(kind)) {
            send(Json.obj("kind", "pong", "t", envelope.get("t")));
        }
    }

    private boolean send(Map<String, Object> envelope) {
        return mServer.relay(mId, mClient, Json.write(envelope));
    }
}
