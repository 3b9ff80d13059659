package com.cyratra.music.dlnamusicservice;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/** A DLNA control point as the renderer stand-in (stubs/) takes one: lines on 127.0.0.1. */
public class ControlPoint implements Closeable {

    public static final int PORT = Integer.parseInt(System.getenv("DLNA_RENDERER_PORT"));

    private final Socket socket;
    private final BufferedReader in;
    /** "renderer <area1Name> <area2Name> <uuid> <uuid_area2>", as the renderer was started. */
    public final String greeting;

    public ControlPoint() throws IOException {
        socket = new Socket("127.0.0.1", PORT);
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        greeting = expect("renderer ");
    }

    public static boolean isListening() {
        try (Socket probe = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void send(String line) throws IOException {
        socket.getOutputStream().write((line + "\n").getBytes(UTF_8));
    }

    /** The next line that the renderer reports and that starts with prefix. */
    public String expect(String prefix) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("the renderer closed before reporting " + prefix);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
