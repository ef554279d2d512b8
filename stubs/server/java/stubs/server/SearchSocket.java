package stubs.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the server's search socket, which cannot be had here: a WebSocket server on a free
 * port of the stand-in's loopback address. A TV's search page says its device id on the socket
 * every second; the phone's search page (SearchEndpoints) sends it messages "<device id>:<body>".
 */
public class SearchSocket extends WebSocketServer {

    private static SearchSocket instance;

    private final String host;
    private final CountDownLatch started = new CountDownLatch(1);

    /**
     * The one socket server of the stand-in, started on first use.
     */
    static synchronized SearchSocket get(StoreServer s) {
        if (instance == null) {
            String host = s.base.substring("http://".length(), s.base.length() - 1);
            instance = new SearchSocket(host);
            instance.start();
            try {
                instance.started.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private SearchSocket(String host) {
        super(new InetSocketAddress(host, 0));
        this.host = host;
    }

    /** The socket's address without its scheme, as /api/wsserver gives it. */
    String address() {
        return host + ":" + getPort() + "/ws";
    }

    /**
     * Sends "openid:body" to the sockets of the TV with that device id.
     *
     * @return how many sockets it went to
     */
    public int send(String openid, String body) {
        int sent = 0;
        for (WebSocket socket : getConnections()) {
            if (openid.equals(socket.getAttachment())) {
                socket.send(openid + ":" + body);
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
    }

    /** The TV's message is its device id, which the socket is known by from then on. */
    @Override
    public void onMessage(WebSocket socket, String message) {
        socket.setAttachment(message);
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
