/*
 * Unlike the OWT client, which carries data, video and statistics over WebRTC peer connections,
 * every exchange here is a JSON message over the signaling channel, sent only once connect has
 * given this client an id.
 */
package owt.p2p;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import owt.base.ActionCallback;
import owt.base.OwtError;

/**
 * Stand-in for the OWT P2P client, written from its callers (RemoteDesktopSurfaceView). It has no
 * WebRTC engine: everything goes through the signaling channel it is given, as small JSON
 * envelopes to the remote peer ({"kind":"data","text":..} for send(), "stream" when the peer
 * publishes, "stop", "ping"/"pong"). A "stream" envelope from an allowed peer becomes
 * onStreamAdded; "data" becomes onDataReceived. getStats reports what really went over the
 * channel (bytes and messages from the peer, the last ping round trip, the size the peer
 * announced); no frames are decoded.
 */
public final class P2PClient implements SignalingChannelInterface.SignalingChannelObserver {

    private static final String TAG = "P2PClient";

    public interface P2PClientObserver {
        void onServerDisconnected();

        void onStreamAdded(RemoteStream remoteStream);

        void onDataReceived(String peerId, String message);
    }

    /** What is known about one remote peer. */
    private static final class PeerState {
        RemoteStream stream;
        long width;
        long height;
        long bytesReceived;
        long messagesReceived;
        double roundTripSeconds = -1;
    }

    private final SignalingChannelInterface mChannel;
    private final List<P2PClientObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Set<String> mAllowedPeers = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, PeerState> mPeers = new ConcurrentHashMap<>();
    private volatile String mId;

    public P2PClient(P2PClientConfiguration configuration, SignalingChannelInterface signalingChannel) {
        mChannel = signalingChannel;
        mChannel.addObserver(this);
    }

    public void addObserver(P2PClientObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(P2PClientObserver observer) {
        mObservers.remove(observer);
    }

    public void addAllowedRemotePeer(String peerId) {
        mAllowedPeers.add(peerId);
    }

    public void removeAllowedRemotePeer(String peerId) {
        mAllowedPeers.remove(peerId);
    }

    /** token is handed to the signaling channel as it is; success carries this client's id. */
    public void connect(String token, final ActionCallback<String> callback) {
        mChannel.connect(token, new ActionCallback<String>() {
            @Override
            public void onSuccess(String id) {
                mId = id;
                if (callback != null) callback.onSuccess(id);
            }

            @Override
            public void onFailure(OwtError error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    public void disconnect() {
        for (String peerId : mPeers.keySet()) {
            endPeer(peerId);
        }
        mChannel.disconnect();
        mId = null;
    }

    public void send(String peerId, String message, ActionCallback<Void> callback) {
        if (!mAllowedPeers.contains(peerId)) {
            if (callback != null) callback.onFailure(new OwtError("remote peer not allowed: " + peerId));
            return;
        }
        // The OWT client sends this over a data channel of a peer connection that it opens to the
        // peer when needed; here the text goes as a signaling message, which fails with "not
        // connected" before connect succeeds.
        sendEnvelope(peerId, envelope("data", "text", message), callback);
    }

    /** Ends the session with peerId and tells the peer. */
    public void stop(String peerId) {
        if (mId != null) {
            sendEnvelope(peerId, envelope("stop", null, null), null);
        }
        endPeer(peerId);
    }

    public void getStats(String peerId, ActionCallback<RTCStatsReport> callback) {
        PeerState state = mPeers.get(peerId);
        if (state == null || state.stream == null) {
            callback.onFailure(new OwtError("no session with " + peerId));
            return;
        }
        // The answer to this ping only updates the round trip for a later call, so this report
        // gives the previous value at once, where the OWT client reads live statistics from the
        // peer connection.
        sendEnvelope(peerId, envelope("ping", "t", System.nanoTime()), null);
        Map<String, RTCStats> stats = new HashMap<>();
        Map<String, Object> inbound = new HashMap<>();
        inbound.put("mediaType", "video");
        // Unlike real WebRTC stats, bytesReceived counts the UTF-8 bytes of signaling messages
        // from the peer rather than media, and packetsLost and framesDecoded are always 0.
        inbound.put("bytesReceived", BigInteger.valueOf(state.bytesReceived));
        inbound.put("packetsReceived", state.messagesReceived);
        inbound.put("packetsLost", 0);
        inbound.put("framesDecoded", 0L);
        stats.put("inbound-video", new RTCStats("inbound-rtp", "inbound-video", inbound));
        Map<String, Object> track = new HashMap<>();
        track.put("kind", "video");
        track.put("frameWidth", state.width);
        track.put("frameHeight", state.height);
        stats.put("track-video", new RTCStats("track", "track-video", track));
        Map<String, Object> pair = new HashMap<>();
        if (state.roundTripSeconds >= 0) {
            pair.put("currentRoundTripTime", state.roundTripSeconds);
        }
        stats.put("pair", new RTCStats("candidate-pair", "pair", pair));
        callback.onSuccess(new RTCStatsReport(stats));
    }

    @Override
    public void onMessage(String peerId, String message) {
        if (!mAllowedPeers.contains(peerId)) {
            Log.d(TAG, "dropped message from " + peerId);
            return;
        }
        PeerState state = peer(peerId);
        state.bytesReceived += message.getBytes(StandardCharsets.UTF_8).length;
        state.messagesReceived++;
        try {
            JSONObject envelope = new JSONObject(message);
            String kind = envelope.getString("kind");
            if ("data".equals(kind)) {
                for (P2PClientObserver observer : mObservers) {
                    observer.onDataReceived(peerId, envelope.getString("text"));
                }
            } else if ("stream".equals(kind)) {
                state.width = envelope.optLong("width");
                state.height = envelope.optLong("height");
                state.stream = new RemoteStream(peerId, envelope.optBoolean("video"), envelope.optBoolean("audio"));
                for (P2PClientObserver observer : mObservers) {
                    observer.onStreamAdded(state.stream);
                }
            } else if ("stop".equals(kind)) {
                endPeer(peerId);
            } else if ("ping".equals(kind)) {
                sendEnvelope(peerId, envelope("pong", "t", envelope.getLong("t")), null);
            } else if ("pong".equals(kind)) {
                state.roundTripSeconds = (System.nanoTime() - envelope.getLong("t")) / 1e9;
            }
        } catch (JSONException e) {
            Log.d(TAG, "bad message from " + peerId + ": " + message);
        }
    }

    @Override
    public void onServerDisconnected() {
        for (String peerId : mPeers.keySet()) {
            endPeer(peerId);
        }
        mId = null;
        for (P2PClientObserver observer : mObservers) {
            observer.onServerDisconnected();
        }
    }

    private PeerState peer(String peerId) {
        PeerState state = mPeers.get(peerId);
        if (state == null) {
            state = new PeerState();
            mPeers.put(peerId, state);
        }
        return state;
    }

    private void endPeer(String peerId) {
        PeerState state = mPeers.remove(peerId);
        if (state != null && state.stream != null) {
            state.stream.end();
        }
    }

    private static JSONObject envelope(String kind, String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put("kind", kind);
            if (key != null) object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    private void sendEnvelope(String peerId, JSONObject envelope, final ActionCallback<Void> callback) {
        if (mId == null) {
            if (callback != null) callback.onFailure(new OwtError("not connected"));
            return;
        }
        mChannel.sendMessage(peerId, envelope.toString(), callback);
    }
}
