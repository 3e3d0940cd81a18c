/*
 * Implements the signaling channel over a plain TCP socket. connect starts a named thread that
 * opens the socket, publishes the socket and writer under the object's lock, sends login and waits
 * for one reply line. The same thread then stays in readLoop, passing messages to observers and
 * acks to pending send callbacks until the stream ends. sendMessage may run on any thread.
 * mClosing lets readLoop tell a local disconnect from a server close, and close clears the socket
 * and writer on every path.
 */
package com.galririx.cloudgamesdk.p2p;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.p2p.SignalingChannelInterface;

/**
 * 信令通道：通过TCP连接信令服务器，转发与远端(云电脑)之间的消息
 *
 * connect() gets {"host": "name:port", "token": myPeerId} (RemoteDesktopSurfaceView). The channel
 * speaks one JSON object per line:
 *   out {"type":"login","token":id}              in {"type":"login","ok":true|false,"msg":..}
 *   out {"type":"send","id":n,"to":peer,"data":s} in {"type":"ack","id":n,"ok":true|false,"msg":..}
 *   in  {"type":"message","from":peer,"data":s}
 * A connection the server closes is reported through onServerDisconnected; one closed by
 * disconnect() is not.
 */
public class SocketSignalingChannel implements SignalingChannelInterface {

    private static final String TAG = "SocketSignalingChannel";
    /**
     * Connect timeout in ms: 10 * 1000 = 10 s, applied only to socket.connect; reads have no
     * timeout.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * Copy-on-write, so readLoop can iterate while addObserver runs on another thread.
     */
    private final List<SignalingChannelObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Send callbacks keyed by message id. Each stays until its ack, a failed write or the end of
     * the connection removes it; sends without a callback are never stored.
     */
    private final Map<Integer, ActionCallback<Void>> mPendingSends = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and keep rising across reconnects, so each ack id matches one send.
     */
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private Socket mSocket = null;
    private Writer mWriter = null;
    /**
     * Volatile because disconnect sets it on the caller's thread and readLoop reads it on the
     * connect thread.
     */
    private volatile boolean mClosing = false;

    public SocketSignalingChannel() {
    }

    @Override
    public void addObserver(SignalingChannelObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void connect(final String userInfo, final ActionCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token;
                // Created outside the try so the catch can close it even before it is stored in
                // mSocket.
                Socket socket = new Socket();
                try {
                    JSONObject info = new JSONObject(userInfo);
                    token = info.getString("token");
                    String host = info.getString("host");
                    // Splits at the last colon: "host:7000" gives host "host" and port 7000.
                    int colon = host.lastIndexOf(':');
                    int port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                    Log.d(TAG, "connect " + host + ":" + port + " as " + token);
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    // Published under the same lock as write and close. mClosing is reset, so for
                    // a reused channel a later stream end counts as the server's again.
                    synchronized (SocketSignalingChannel.this) {
                        mClosing = false;
                        mSocket = socket;
                        mWriter = writer;
                    }
                    write(new JSONObject().put("type", "login").put("token", token));
                    // Blocks until the server answers the login. If the stream ends first, the
                    // null line is parsed as {}, whose missing "ok" reads false, so the login
                    // counts as refused.
                    String line = reader.readLine();
                    JSONObject answer = new JSONObject(line == null ? "{}" : line);
                    if (!answer.optBoolean("ok")) {
                        close();
                        callback.onFailure(new OwtError(answer.optString("msg", "login refused")));
                        return;
                    }
                    // readLoop runs on this thread only after onSuccess returns, so no incoming
                    // line is handled before the caller hears of the login.
                    callback.onSuccess(token);
                    readLoop(reader);
                } catch (JSONException | IOException | NumberFormatException e) {
                    Log.d(TAG, "connect failed " + e);
                    try {
                        // The local socket is closed directly because mSocket may not have been
                        // set yet.
                        socket.close();
                    } catch (IOException e1) {
                        Log.d(TAG, "close " + e1);
                    }
                    close();
                    callback.onFailure(new OwtError(e.toString()));
                }
            }
        }, TAG).start();
    }

    /** Runs on the connect thread until the socket ends. */
    private void readLoop(BufferedReader reader) {
        try {
            String line;
            // A line that fails to parse or lacks a field is logged and skipped; only the end of
            // the stream or an I/O error stops the loop.
            while ((line = reader.readLine()) != null) {
                try {
                    JSONObject message = new JSONObject(line);
                    String type = message.getString("type");
                    if ("message".equals(type)) {
                        for (SignalingChannelObserver observer : mObservers) {
                            observer.onMessage(message.getString("from"), message.getString("data"));
                        }
                    } else if ("ack".equals(type)) {
                        // remove makes each callback fire at most once; an ack for an unknown or
                        // already-answered id is ignored.
                        ActionCallback<Void> callback = mPendingSends.remove(message.getInt("id"));
                        if (callback == null) continue;
                        if (message.optBoolean("ok")) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(new OwtError(message.optString("msg", "send failed")));
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "bad line " + line);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "read ended " + e);
        }
        // Read before close: disconnect sets mClosing first, so true here means the local side
        // ended the connection and observers are not told.
        boolean byServer = !mClosing;
        close();
        for (ActionCallback<Void> callback : mPendingSends.values()) {
            callback.onFailure(new OwtError("connection closed"));
        }
        mPendingSends.clear();
        if (byServer) {
            for (SignalingChannelObserver observer : mObservers) {
                observer.onServerDisconnected();
            }
        }
    }

    @Override
    public void disconnect() {
        // Set before closing, so readLoop, woken by the closed socket, sees it and skips
        // onServerDisconnected.
        mClosing = true;
        close();
    }

    @Override
    public void sendMessage(String peerId, String message, ActionCallback<Void> callback) {
        // An id is taken even for a send without a callback, so later ack ids still match their
        // sends.
        int id = mNextId.getAndIncrement();
        if (callback != null) {
            // Registered before the write, so an ack that arrives right after the write finds its
            // callback.
            mPendingSends.put(id, callback);
        }
        try {
            write(new JSONObject().put("type", "send").put("id", id).put("to", peerId).put("data", message));
        } catch (JSONException | IOException e) {
            // No ack will come for a failed write, including one made while not connected, so the
            // callback is removed and told here.
            mPendingSends.remove(id);
            if (callback != null) {
                callback.onFailure(new OwtError(e.toString()));
            }
        }
    }

    /**
     * Synchronized with close and connect's publish step, so lines from different threads never
     * interleave and never go to a writer being swapped.
     */
    private synchronized void write(JSONObject object) throws IOException {
        if (mWriter == null) {
            throw new IOException("not connected");
        }
        mWriter.write(object.toString());
        // The newline ends the message; the server reads one object per line.
        mWriter.write('\n');
        mWriter.flush();
    }

    private synchronized void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "close " + e);
            }
        }
        // Cleared even when closing threw, so a later write reports "not connected".
        mSocket = null;
        mWriter = null;
    }
}
