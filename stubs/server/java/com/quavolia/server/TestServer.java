package com.quavolia.server;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * For tests: {@code @Before public void setUp() { TestServer.ensureStarted(); }}.
 * <p>
 * Starts the server once per JVM on 127.0.0.1:80 and, over TLS, on 127.0.0.1:443 (the ports the app's http:// and
 * https:// URLs point to; the test JVM gets stubs/server/hosts as its hosts file and stubs/server/server.p12, whose
 * certificate names those hosts, as its key and trust store) and, on every call, puts the data back as the data file has it, so each
 * test starts from the same data. Robolectric may load this class once per sandbox class loader: a later loader
 * finds the port taken by the first one's server and resets that one over HTTP.
 */
public final class TestServer {
    public static final int PORT = 80;
    public static final int TLS_PORT = 443;
    private static Server server;

    private TestServer() {
    }

    public static synchronized Server ensureStarted() {
        if (server == null) {
            Server s = new Server();
            try {
                s.start(PORT);
                s.startTls(TLS_PORT);
                server = s;
                return server;
            } catch (BindException e) {
                // taken: by this server, started by another class loader of this JVM (reset below)
            } catch (IOException | java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException("server replacement did not start on ports " + PORT + ", " + TLS_PORT, e);
            }
        }
        reset();
        return server;
    }

    /** The data back to the data file's contents. */
    public static synchronized void reset() {
        if (server != null) {
            server.reset();
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__reset").openConnection();
            c.setRequestMethod("POST");
            int status = c.getResponseCode();
            c.disconnect();
            if (status != 200) throw new IllegalStateException("port " + PORT + " answers " + status);
        } catch (IOException e) {
            throw new IllegalStateException("port " + PORT + " is taken by something that is not the server replacement", e);
        }
    }

    /** The server of this class loader (null if another loader's server is the one running). */
    public static Server server() {
        return server;
    }
}
