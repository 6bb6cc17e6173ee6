/*
 * Stand-in for the app's websocket server (part of the app's own server, which cannot be had here):
 * a plain RFC 6455 server on 127.0.0.1 that takes the signed-in session from the handshake's cookie
 * and sends each user's signals as text frames. The JDK's HttpServer has no websocket upgrade.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

public class SocketServer {
    private final ServerSocket server;
    private final Map<String, Socket> sockets = new ConcurrentHashMap<>();

    /** tokenToUser: the session's user id; onOpen: told the user id of each new connection. */
    public SocketServer(Function<String, String> tokenToUser, Consumer<String> onOpen) throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, tokenToUser, onOpen)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-socket");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/socket";
    }

    public boolean isOnline(String uid) {
        return sockets.containsKey(uid);
    }

    /** Sends text to the user's open connection; false when the user has none. */
    public boolean send(String uid, String text) {
        Socket socket = sockets.get(uid);
        if (socket == null) {
            return false;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (socket) {
                OutputStream out = socket.getOutputStream();
                out.write(0x81);
                // Each text goes out as one unfragmented frame with only the 7-bit or 16-bit
                // length form. RFC 6455 sends payloads over 65535 bytes with the 127 marker and a
                // 64-bit length, which this stub never writes.
                if (data.length < 126) {
                    out.write(data.length);
                } else {
                    out.write(126);
                    out.write(data.length >> 8);
                    out.write(data.length & 0xff);
                }
                out.write(data);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            sockets.remove(uid, socket);
            return false;
        }
    }

    public void stop() throws IOException {
        server.close();
        for (Socket socket : sockets.values()) {
            socket.close();
        }
    }

    private void serve(Socket socket, Function<String, String> tokenToUser, Consumer<String> onOpen) {
        String uid = null;
        try {
            InputStream in = socket.getInputStream();
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                String lower = line.toLowerCase();
                if (lower.startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                } else if (lower.startsWith("cookie:")) {
                    for (String cookie : line.substring(7).trim().split(";\\s*")) {
                        if (cookie.startsWith("token=")) {
                            uid = tokenToUser.apply(cookie.substring(6));
                        }
                    }
                }
            }
            OutputStream out = socket.getOutputStream();
            if (key == null || uid == null) {
                out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Socket old = sockets.put(uid, socket);
            if (old != null) {
                old.close();
            }
            onOpen.accept(uid);
            // Client frames: only close is acted on (the app sends no signals over the socket).
            while (true) {
                int opcode = in.read() & 0x0f;
                int length = in.read() & 0x7f;
                if (length == 126) {
                    length = (in.read() << 8) | in.read();
                } else if (length == 127) {
                    // A frame using the 64-bit length form ends the connection here. RFC 6455
                    // would read the eight length bytes and go on.
                    break;
                }
                in.readNBytes(4 + length);
                // On a close frame the socket is simply closed. RFC 6455 has the server answer
                // with its own close frame first.
                if (opcode == 8 || length < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // connection gone
        } finally {
            if (uid != null) {
                sockets.remove(uid, socket);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
