package com.galririx.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud-gaming signaling server, written from the app's signaling channel
 * (com.galririx.cloudgamesdk.p2p.SocketSignalingChannel): a TCP server on loopback that relays
 * messages between peer ids, one JSON object per line:
 *   in  {"type":"login","token":id}               out {"type":"login","ok":..,"msg":..}
 *   in  {"type":"send","id":n,"to":peer,"data":s}  out {"type":"ack","id":n,"ok":..,"msg":..}
 *   out {"type":"message","from":peer,"data":s}    to the receiving peer
 * Socket clients are the app's P2P clients; the cloud PCs (RemotePeer) sit in-process under their
 * connect ids. The backend stand-in (StandIn) starts it and hands its address out as signalServer.
 */
public final class SignalServer {

    /** Something messages can be delivered to: a socket client or an in-process RemotePeer. */
    interface Endpoint {
        void deliver(String from, String data);
    }

    private final Map<String, Endpoint> mEndpoints = new ConcurrentHashMap<>();
    private ServerSocket mServer;

    /** Binds loopback on a free port and returns the port. */
    synchronized int start() throws IOException {
        if (mServer == null) {
            mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(mServer);
                }
            }, "standin-signal");
            accept.setDaemon(true);
            accept.start();
        }
        return mServer.getLocalPort();
    }

    synchronized void stop() {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException ignored) {
                // already closed
            }
            mServer = null;
        }
        for (String id : new ArrayList<>(mEndpoints.keySet())) {
            disconnect(id);
        }
        mEndpoints.clear();
    }

    void register(String id, Endpoint endpoint) {
        mEndpoints.put(id, endpoint);
    }

    void unregister(String id) {
        mEndpoints.remove(id);
    }

    /** Sends data to peer to as coming from; false when nobody is logged in under that id. */
    boolean relay(String from, String to, String data) {
        Endpoint endpoint = mEndpoints.get(to);
        if (endpoint == null) return false;
        endpoint.deliver(from, data);
        return true;
    }

    /** Ids of the app clients connected now. */
    public List<String> clients() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Endpoint> e : mEndpoints.entrySet()) {
            if (e.getValue() instanceof Client) ids.add(e.getKey());
        }
        return ids;
    }

    /** Drops the connection of client id, as a failing server would (the app sees onServerDisconnected). */
    public void disconnect(String id) {
        Endpoint endpoint = mEndpoints.get(id);
        if (endpoint instanceof Client) {
            ((Client) endpoint).close();
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Client(socket).serve();
                    }
                }, "standin-signal-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Client implements Endpoint {
        private final Socket mSocket;
        private Writer mWriter;
        private String mId;

        Client(Socket socket) {
            mSocket = socket;
        }

        void serve() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
                mWriter = new OutputStreamWriter(mSocket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = in.readLine()) != null) {
                    Object parsed = Json.parse(line);
                    if (!(parsed instanceof Map)) continue;
                    Map<?, ?> m = (Map<?, ?>) parsed;
                    Object type = m.get("type");
                    if ("login".equals(type)) {
                        Object token = m.get("token");
                        if (token == null || String.valueOf(token).isEmpty()) {
                            send(Json.obj("type", "login", "ok", false, "msg", "no token"));
                        } else {
                            mId = String.valueOf(token);
                            mEndpoints.put(mId, this);
                            send(Json.obj("type", "login", "ok", true));
                        }
                    } else if ("send".equals(type)) {
                        boolean ok = mId != null && relay(mId, String.valueOf(m.get("to")), String.valueOf(m.get("data")));
                        send(Json.obj("type", "ack", "id", m.get("id"), "ok", ok, "msg", ok ? "ok" : "peer offline"));
                    } else if ("logout".equals(type)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // connection ended
            }
            close();
        }

        @Override
        public void deliver(String from, String data) {
            send(Json.obj("type", "message", "from", from, "data", data));
        }

        private synchronized void send(Map<String, Object> message) {
            try {
                mWriter.write(Json.write(message));
                mWriter.write('\n');
                mWriter.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (mId != null) mEndpoints.remove(mId, this);
            try {
                mSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
