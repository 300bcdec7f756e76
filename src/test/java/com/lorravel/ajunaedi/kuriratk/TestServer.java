package com.lorravel.ajunaedi.kuriratk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorravel.ajunaedi.kuriratk.setupConnection.UrlAPI;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * A server on UrlAPI's port for one test: it answers each call path with what the test set, and
 * records the form fields of every call.
 */
public class TestServer extends ExternalResource {

    /** A recorded call: its path after BASE_URL and its form fields. */
    public static class Call {
        public final String path;
        /**
         * A key sent twice keeps its last value, since put overwrites.
         */
        public final Map<String, String> form = new ConcurrentHashMap<>();

        Call(String path) {
            this.path = path;
        }
    }

    /**
     * Keyed by the path after BASE_URL's path; answer and fail always set both maps, so a later
     * call for the same path replaces the earlier reply.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Answers path with status 200 and body. */
    public void answer(String path, String body) {
        codes.put(path, 200);
        bodies.put(path, body);
    }

    /** Answers path with a server error. */
    public void fail(String path) {
        codes.put(path, 500);
        bodies.put(path, "");
    }

    public List<Call> calls(String path) {
        // A new list in arrival order, so get(0) is the first call to that path.
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) found.add(call);
        }
        return found;
    }

    @Override
    protected void before() throws Exception {
        URL base = new URL(UrlAPI.BASE_URL);
        // The BASE_URL port must be free, and a BASE_URL without an explicit port gives -1, which
        // InetSocketAddress rejects; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext(base.getPath(), exchange -> {
            // For example, a base path "/x/" and a request to "/x/home" record the path "home".
            Call call = new Call(exchange.getRequestURI().getPath().substring(base.getPath().length()));
            String form = read(exchange.getRequestBody());
            // An empty body splits to one empty piece, which has no "=" and is skipped; the limit
            // of 2 keeps later "=" in the value, so "a=b=c" stores "b=c" under "a".
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) call.form.put(decode(kv[0]), decode(kv[1]));
            }
            calls.add(call);
            byte[] body = bodies.getOrDefault(call.path, "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(codes.getOrDefault(call.path, 404), body.length == 0 ? -1 : body.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String s) throws java.io.UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** One order as the server lists it. */
    public static String order(String id, String pemesan, String status, String comment, int rate) {
        // rate goes in as an unquoted JSON number and the other arguments as strings; item, date,
        // count, floor and group are the same for every order.
        return "{\"id_pemesanan\":\"" + id + "\",\"pemesan\":\"" + pemesan + "\",\"txt_stat\":\"" + status
                + "\",\"item_list\":\"Pulpen\",\"tgl_pemesanan\":\"2026-12-01\",\"total_barang\":\"3\""
                + ",\"lantai\":\"Lantai 2\",\"group\":\"IT\",\"comment\":\"" + comment + "\",\"rate\":" + rate + "}";
    }

    /** The row at position, once the list is laid out. */
    public static android.view.View row(android.support.v7.widget.RecyclerView rv, int position) {
        // Measuring with unspecified specs and laying out at 1080 by 1920 makes the adapter bind
        // the visible rows; a position outside them gives a null holder and so a
        // NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass runs the main looper's posted work, checks the condition, then sleeps 20 ms to
        // give the server and request threads time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the flag restored, each later sleep throws at once, so the loop keeps
                // polling without pausing until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline fails the test with this message unless the condition
        // has just become true.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
