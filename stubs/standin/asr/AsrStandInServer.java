/*
 * Computes every answer locally on loopback, behind a self-signed certificate: the signature is
 * checked only against apps given to register, and recognition yields note names from each frame's
 * pitch rather than transcribed speech, so no reply here shows what the real service would return
 * for the same audio.
 */
package standin.asr;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

/**
 * STAND-IN for the online speech service that cj.youdao.ydasr talks to (not available here): a
 * TLS server on loopback (MockWebServer) answering
 * <ul>
 * <li>POST /v1/domains?s=..: the hosts list, {"errorCode":"0","result":[{"domain":["host:port"]}]}
 * naming this server;</li>
 * <li>wss /stream_asropenapi?s=..&amp;et=0: checks the app key and the signature
 * sha256(appKey + salt + curtime + package + signature) of the registered app (else errorCode 202
 * and a close), then answers every audio frame with a recognition message computed from it: each
 * voiced frame adds the musical note of its pitch (zero crossings) to the sentence, partial while
 * audio comes, final after a pause (pauseMs of silence) or the {"end": "true"} message, which is
 * answered with the end message (errorCode 304) and a close. With vadHeadSil / vadTailSil in the
 * parameters it ends the session itself on silence (closeCode 1 before speech, 2 after).</li>
 * </ul>
 * Request parameters arrive as "s": DES (ECB, PKCS5, first 8 bytes of the key) in hex. start()
 * makes this JVM trust the server's certificate (javax.net.ssl.trustStore).
 */
public final class AsrStandInServer {
    private static final String DES_KEY = "YOUR_DES_KEY";
    private static final String[] NOTES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final int RATE = 16000;
    private static final double VOICE_RMS = 300;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final AtomicInteger failHandshakes = new AtomicInteger();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private volatile long pauseMs = 600;
    private String hostPort;

    /** Accepts appKey for the app of this package name and signing certificate (hex text). */
    public AsrStandInServer register(String appKey, String packageName, String signature) {
        apps.put(appKey, packageName + signature);
        return this;
    }

    /** Silence after speech that ends a sentence. */
    public AsrStandInServer pauseMs(long ms) {
        pauseMs = ms;
        return this;
    }

    /** The next n web-socket handshakes are refused with HTTP 503. */
    public void failHandshakes(int n) {
        failHandshakes.set(n);
    }

    /** Binary frames received, in order. */
    public List<byte[]> received() {
        return received;
    }

    /** Starts the server and returns its "host:port". */
    public String start() throws Exception {
        String host = "localhost";
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        trust(certificate);
        server.useHttps(certificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName(host), 0);
        hostPort = host + ":" + server.getPort();
        return hostPort;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static void trust(HeldCertificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("asr-stand-in", certificate.certificate());
        File file = File.createTempFile("asr-stand-in", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Map<String, String> params;
        try {
            params = decode(request.getRequestUrl().queryParameter("s"));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
        if (path.equals("/v1/domains")) {
            JsonObject hosts = new JsonObject();
            JsonArray domain = new JsonArray();
            domain.add(hostPort);
            hosts.add("domain", domain);
            JsonArray result = new JsonArray();
            result.add(hosts);
            JsonObject body = new JsonObject();
            body.addProperty("errorCode", "0");
            body.add("result", result);
            return new MockResponse().setBody(body.toString());
        }
        if (!path.equals("/stream_asropenapi")) {
            return new MockResponse().setResponseCode(404);
        }
        if (failHandshakes.getAndDecrement() > 0) {
            return new MockResponse().setResponseCode(503);
        }
        return new MockResponse().withWebSocketUpgrade(new Session(params, authorized(params)));
    }

    private boolean authorized(Map<String, String> p) {
        String app = apps.get(String.valueOf(p.get("appKey")));
        return app != null && sha256(p.get("appKey") + p.get("salt") + p.get("curtime") + app).equals(p.get("sign"));
    }

    static Map<String, String> decode(String s) throws Exception {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One recognition session (one web socket). */
    private final class Session extends WebSocketListener {
        private final boolean authorized;
        private final long headSilSamples;
        private final long tailSilSamples;
        private final String requestId = UUID.randomUUID().toString();
        private final List<String> words = new ArrayList<>();
        private long silentSamples;
        private boolean spoke;
        private int segId;
        private boolean ended;

        Session(Map<String, String> params, boolean authorized) {
            this.authorized = authorized;
            headSilSamples = samples(params.get("vadHeadSil"));
            tailSilSamples = samples(params.get("vadTailSil"));
        }

        private long samples(String ms) {
            return ms == null ? -1 : Long.parseLong(ms) * RATE / 1000;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!authorized) {
                JsonObject error = message("202");
                error.addProperty("msg", "signature check failed");
                error.addProperty("result", "");
                webSocket.send(error.toString());
                webSocket.close(1000, "auth failed");
                ended = true;
            }
        }

        /** The end message {"end": "true"}, sent as text or as a binary frame. */
        @Override
        public synchronized void onMessage(WebSocket webSocket, String text) {
            JsonObject json = gson.fromJson(text, JsonObject.class);
            if (!ended && json != null && json.has("end") && "true".equals(json.get("end").getAsString())) {
                if (!words.isEmpty()) {
                    sentence(webSocket, false);
                }
                end(webSocket, "0");
            }
        }

        @Override
        public synchronized void onMessage(WebSocket webSocket, ByteString bytes) {
            if (bytes.size() > 0 && bytes.getByte(0) == '{') {
                onMessage(webSocket, bytes.utf8());
                return;
            }
            received.add(bytes.toByteArray());
            if (ended) {
                return;
            }
            byte[] audio = bytes.toByteArray();
            int offset = audio.length >= 44 && new String(audio, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") ? 44 : 0;
            ByteBuffer pcm = ByteBuffer.wrap(audio, offset, audio.length - offset).order(ByteOrder.LITTLE_ENDIAN);
            int n = pcm.remaining() / 2;
            String word = voicedNote(pcm, n, RATE);
            if (word != null) {
                if (words.isEmpty() || !words.get(words.size() - 1).equals(word)) {
                    words.add(word);
                }
                spoke = true;
                silentSamples = 0;
                sentence(webSocket, true);
                return;
            }
            silentSamples += n;
            if (!words.isEmpty() && silentSamples >= pauseMs * RATE / 1000) {
                sentence(webSocket, false);
            } else if (!words.isEmpty()) {
                sentence(webSocket, true);
            } else {
                JsonObject empty = message("0");
                empty.addProperty("action", "recognition");
                empty.add("result", new JsonArray());
                webSocket.send(empty.toString());
            }
            if (!spoke && headSilSamples > 0 && silentSamples >= headSilSamples) {
                end(webSocket, "1");
            } else if (spoke && tailSilSamples > 0 && silentSamples >= tailSilSamples) {
                end(webSocket, "2");
            }
        }

        private void sentence(WebSocket webSocket, boolean partial) {
            JsonObject st = new JsonObject();
            st.addProperty("sentence", String.join(" ", words));
            st.addProperty("partial", partial);
            JsonObject item = new JsonObject();
            item.add("st", st);
            item.addProperty("segId", segId);
            JsonArray result = new JsonArray();
            result.add(item);
            JsonObject json = message("0");
            json.addProperty("action", "recognition");
            json.add("result", result);
            webSocket.send(json.toString());
            if (!partial) {
                words.clear();
                segId++;
            }
        }

        private void end(WebSocket webSocket, String closeCode) {
            JsonObject json = message("304");
            json.addProperty("action", "end");
            json.addProperty("closeCode", closeCode);
            webSocket.send(json.toString());
            webSocket.close(1000, "end");
            ended = true;
        }

        private JsonObject message(String errorCode) {
            JsonObject json = new JsonObject();
            json.addProperty("errorCode", errorCode);
            json.addProperty("requestId", requestId);
            return json;
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    }

    /**
     * Reads n samples (16-bit PCM at rate Hz): the note of their pitch, or null when they are
     * quieter than a voice.
     */
    public static String voicedNote(ByteBuffer pcm, int n, int rate) {
        double energy = 0;
        int crossings = 0;
        int first = 0;
        int last = 0;
        short previous = 0;
        for (int i = 0; i < n; i++) {
            short s = pcm.getShort();
            energy += (double) s * s;
            if (i > 0 && (s >= 0) != (previous >= 0)) {
                if (crossings++ == 0) {
                    first = i;
                }
                last = i;
            }
            previous = s;
        }
        if (n == 0 || Math.sqrt(energy / n) < VOICE_RMS) {
            return null;
        }
        // two zero crossings a period, counted between the first and the last crossing
        return note(last > first ? (crossings - 1) * (double) rate / (2.0 * (last - first)) : 0);
    }

    /** Name of the nearest musical note, e.g. 440 Hz gives "A4". */
    static String note(double hz) {
        int midi = (int) Math.round(69 + 12 * Math.log(Math.max(hz, 16) / 440.0) / Math.log(2));
        return NOTES[midi % 12] + (midi / 12 - 1);
    }
}
