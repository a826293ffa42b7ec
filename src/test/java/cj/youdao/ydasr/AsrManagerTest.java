/*
 * Drives the speech SDK end to end in Robolectric. AsrStandInServer, started for each test and
 * given as the ydasr.domains.host property, answers the SDK's requests for a registered key,
 * package and signature. example.Microphone feeds tones to the shadow AudioRecord. The listener
 * turns every callback into a string in events, and await idles the main looper until an expected
 * string shows up or 15 seconds pass. setUp clears the SDK's static application and HTTP helper,
 * and tearDown cancels and destroys the manager.
 */
package cj.youdao.ydasr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.projection.IMediaProjection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.Surface;

import cj.youdao.ydasr.asrengine.model.AsrError;
import cj.youdao.ydasr.asrengine.model.AsrResult;
import cj.youdao.ydasr.asrengine.utils.AsrLog;
import cj.youdao.ydasr.common.ws.WsManager;
import cj.youdao.ydasr.common.ws.WsStatusListener;
import cj.youdao.ydasr.recorder.device.data.MediaProjectionResultParam;
import cj.youdao.ydasr.recorder.device.data.NotificationParam;
import cj.youdao.ydasr.recorder.device.data.VirtualDisplayParam;
import cj.youdao.ydasr.recorder.device.service.ScreenCaptureService;
import cj.youdao.ydasr.recorder.RecorderListener;
import cj.youdao.ydasr.recorder.YdRecorder;

import example.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.asr.AsrStandInServer;

/** The speech SDK against the stand-in speech server, with the Robolectric microphone. */
@RunWith(RobolectricTestRunner.class)
public class AsrManagerTest {
    private static final String APP_KEY = "test-app";
    /**
     * setUp sets this as the app's package signature and also registers it with the server, so the
     * two agree. refusedSignatureGivesAuthFailed registers a different one.
     */
    private static final String SIGNATURE = "3082abcd";

    private Application app;
    private AsrStandInServer server;
    private String host;
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Every callback becomes a short string, so tests can assert on the order and content of one
     * list. Error strings carry the detail code and the message, for example "error 10006
     * NO_RECORD_PERMISSION".
     */
    private final OptionalAsrListener listener = new OptionalAsrListener() {
        @Override public void onAsrStart() { events.add("start"); }
        @Override public void onAsrStop() { events.add("stop"); }
        // With Microphone tones the sentence comes out as note names: 440 Hz reads as A4 and 659
        // Hz as E5.
        @Override public void onAsrNext(AsrResult result, boolean isFinal) {
            events.add((isFinal ? "final " : "partial ") + result.printSentence());
        }
        @Override public void onAsrError(AsrError error) {
            events.add("error " + error.getAsrDetailError().getCode() + " " + error.getAsrErrorMsg());
        }
        @Override public void onAsrRestart() { events.add("restart"); }
        @Override public void onAsrReconnecting() { events.add("reconnecting"); }
        @Override public void onBluetoothAudioConnected() { events.add("bt connected"); }
        @Override public void onBluetoothAudioDisconnected() { events.add("bt disconnected"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, because start reports NO_RECORD_PERMISSION without it, as
        // noPermissionOrNetworkIsReported shows.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's package info is edited in place, so the signature the SDK reads from the
        // package manager is SIGNATURE.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(SIGNATURE)};
        // The server accepts this key only with this package and signature, which the app now
        // presents.
        server = new AsrStandInServer().register(APP_KEY, app.getPackageName(), SIGNATURE);
        host = server.start();
        // Set before any test calls init, so every request of the SDK goes to this server.
        System.setProperty("ydasr.domains.host", host);
        // one process per test run: the SDK's statics would keep the previous test's application
        YDASRApplication.application = null;
        YDASRApplication.httpHelper = null;
    }

    @After
    public void tearDown() throws Exception {
        // Cancel and destroy run even when a test failed midway. The 50 ms of looper time then
        // lets the SDK's posted work finish before the server shuts down.
        AsrManager manager = AsrManager.getInstance(app, listener);
        manager.cancel();
        manager.destroy();
        idle(50);
        server.shutdown();
        // The microphone source is static on the shadow, so it is cleared before the next test.
        ShadowAudioRecord.clearSource();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, its clock going along with real time. */
    private static void idle(long ms) {
        // Advancing the looper 10 ms and then sleeping 10 ms keeps Robolectric's paused clock in
        // step with wall time. Delays the SDK posts therefore fire while its background threads
        // really run.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }

    private void await(BooleanSupplier condition) {
        // 15 s is the ceiling, and on timeout the message shows the events seen so far, which
        // tells where the flow stopped.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            idle(10);
        }
    }

    private void awaitEvent(String event) {
        await(() -> events.contains(event));
    }

    private String savedHost() {
        // The SDK saves the chosen host under YD_HOST in the YD_DB preferences; the empty default
        // means nothing has been saved yet.
        return app.getSharedPreferences("YD_DB", Context.MODE_PRIVATE).getString("YD_HOST", "");
    }

    private AsrManager initSdk() throws Exception {
        // The host is saved some time after init returns, so the wait makes sure later starts
        // already use the server.
        YDASRApplication.init(app, APP_KEY);
        await(() -> !savedHost().isEmpty());
        return AsrManager.getInstance(app, listener);
    }

    /**
     * Builds start params from key/value pairs, with LANG always set to zh-CHS unless a pair
     * overrides it. Keys sit at even positions with their values after them, and an odd count
     * throws on the missing value.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> p = new HashMap<>();
        p.put(AsrParams.LANG, "zh-CHS");
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    @Test
    public void initSavesTheFastestHostOfTheHostsAnswer() throws Exception {
        // An empty value at the start shows that the host checked below comes from this init.
        assertEquals("", savedHost());
        YDASRApplication.init(app, APP_KEY);
        await(() -> !savedHost().isEmpty());
        // With a single server answering, the fastest host is that server's own address.
        assertEquals(host, savedHost());
    }

    @Test
    public void startStopRecognisesTheMicrophone() throws Exception {
        AsrManager manager = initSdk();
        // Three reads at 440 Hz followed by three at 659 Hz, which the server reports as A4 and
        // then E5.
        Microphone.toneEachRead(440, 440, 440, 659, 659, 659);
        manager.start(params());
        await(() -> events.contains("final A4 E5"));
        manager.stop();
        awaitEvent("stop");
        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.contains("partial A4"));
        // Order matters: the partial result must arrive before the final one.
        assertTrue(events.indexOf("partial A4") < events.indexOf("final A4 E5"));
        // stop is the last callback, so nothing arrives after the session has ended.
        assertEquals("stop", events.get(events.size() - 1));
    }

    @Test
    public void callersAudioGoesInChunksWithTheWavHeaderFirst() throws Exception {
        AsrManager manager = initSdk();
        // Set before startConnect, so this session's first frame carries the 44-byte WAV header.
        manager.addWavHead = true;
        // No microphone source is set, so every byte the server receives comes from
        // insertAudioBytes.
        manager.startConnect(params());
        awaitEvent("start");
        // 20000 bytes is 0.625 s of 16 kHz, 16-bit mono audio (32000 bytes per second), all one
        // 440 Hz tone.
        byte[] pcm = Microphone.tones(20000 / 32000.0, 440);
        // The two 10000-byte inserts do not map one-to-one onto frames, because the SDK re-chunks
        // them as counted below.
        manager.insertAudioBytes(Arrays.copyOfRange(pcm, 0, 10000));
        manager.insertAudioBytes(Arrays.copyOfRange(pcm, 10000, 20000));
        manager.stop();
        awaitEvent("stop");

        List<byte[]> frames = server.received();
        // 20000 bytes split at 6400 gives 6400 + 6400 + 6400 + 800. The header goes in front of
        // the first, so that frame is 6444 bytes.
        assertEquals(4, frames.size());
        assertEquals("RIFF", new String(frames.get(0), 0, 4, "US-ASCII"));
        assertEquals(44 + 6400, frames.get(0).length);
        assertEquals(6400, frames.get(1).length);
        assertEquals(6400, frames.get(2).length);
        assertEquals(800, frames.get(3).length);
        // Stripping the header and joining the frames must give back the input exactly, so no byte
        // was dropped, duplicated or reordered.
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        sent.write(frames.get(0), 44, 6400);
        for (byte[] frame : frames.subList(1, 4)) {
            sent.write(frame);
        }
        assertArrayEquals(pcm, sent.toByteArray());
        assertTrue(events.toString(), events.contains("final A4"));

        // the next session starts with the header again
        events.clear();
        // A second session after stop must add its own header: 10000 bytes become frames of 6444
        // and 3600, for 6 in total.
        manager.startConnect(params());
        awaitEvent("start");
        manager.insertAudioBytes(Arrays.copyOfRange(pcm, 0, 10000));
        manager.stop();
        awaitEvent("stop");
        assertEquals(6, frames.size());
        assertEquals("RIFF", new String(frames.get(4), 0, 4, "US-ASCII"));
    }

    @Test
    public void recorderStartedSoonAfterAStopKeepsRecording() throws Exception {
        // getInstance is called only for its effect on the SDK before the recorder is built; its
        // result is unused.
        AsrManager.getInstance(app, listener);
        List<String> calls = new CopyOnWriteArrayList<>();
        YdRecorder recorder = new YdRecorder(app.getCacheDir() + File.separator, "rec.wav", new RecorderListener() {
            @Override public void onError(String msg) { calls.add("error"); }
            @Override public void onNext(byte[] data) { calls.add("next"); }
            @Override public void onStartRecord() { calls.add("start"); }
            @Override public void onStopRecord() { calls.add("stop"); }
            @Override public void onVolumeChange(float volume) { }
        });
        Microphone.toneEachRead();
        recorder.startRecord();
        // Waiting for the first onNext makes sure recording is under way before the stop.
        await(() -> calls.contains("next"));
        recorder.stopRecord();
        // within the 200 ms stop delay
        recorder.startRecord();
        // 400 ms covers the 200 ms stop delay, so any deferred stop would have run by now.
        idle(400);
        // Clearing the list and idling another 200 ms checks the steady state: frames keep coming
        // and no late stop arrives.
        calls.clear();
        idle(200);
        assertFalse(calls.toString(), calls.contains("stop"));
        assertTrue(calls.toString(), calls.contains("next"));
        recorder.release();
    }

    @Test
    public void stopBeforeTheConnectionIsUp() throws Exception {
        AsrManager manager = initSdk();
        Microphone.toneEachRead(440, 440, 440);
        // within 300 ms of start: too short
        manager.start(params());
        manager.stop();
        awaitEvent("error 10011 SPEECH_SHORT");
        awaitEvent("stop");
        // start never fires, because the session ended before it connected.
        assertFalse(events.contains("start"));

        // later: the audio buffered while connecting is sent once connected
        events.clear();
        Microphone.toneEachRead(440, 440, 440);
        manager.start(params());
        // 400 ms passes the 300 ms limit, so the stop ends a real session instead of failing as
        // too short.
        sleep(400);
        manager.stop();
        awaitEvent("final A4");
        awaitEvent("stop");
        // No error at all this time: the audio buffered while connecting reaches the server and is
        // recognised as A4.
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("error")));
    }

    @Test
    public void noSpeechGivesTheSilenceErrors() throws Exception {
        AsrManager manager = initSdk();
        Microphone.toneEachRead();
        // short speech: no speech within the start timeout ends the session
        manager.start(params(AsrParams.ASR_DURATION_TYPE, "short", AsrParams.SILENT_TIMEOUT_START, 300L));
        // In short mode, 300 ms without a tone ends the session with 10008 and then stop.
        awaitEvent("error 10008 NO_VOICE");
        awaitEvent("stop");

        // long speech: a stop with no sentence reports no talk
        events.clear();
        // Without ASR_DURATION_TYPE the session runs as long speech, where the start timeout does
        // not end it.
        manager.start(params());
        awaitEvent("start");
        idle(200);
        manager.stop();
        awaitEvent("stop");
        assertTrue(events.toString(), events.contains("error 10010 NO_VOICE"));
        // Exactly one error: the 200 ms of silence does not also raise NO_VOICE 10008 next to
        // 10010.
        assertEquals(1, events.stream().filter(e -> e.startsWith("error")).count());

        // the server's own silence detection closes with closeCode 1
        events.clear();
        // The flag is reset in finally, so a failed wait does not leave the manager preferring the
        // server's silence for tearDown.
        manager.setPriorityUseServerSilent(true);
        try {
            manager.start(params(AsrParams.SILENT_TIMEOUT_START, 600L));
            awaitEvent("error 10008 NO_VOICE");
        } finally {
            manager.setPriorityUseServerSilent(false);
        }
    }

    /** WsManager: after each kind of failure, the next startConnect connects again. */
    @Test
    public void webSocketConnectsAgainAfterEachFailure() throws Exception {
        // Called only for the SDK's setup; the WsManager below is built directly against a
        // MockWebServer.
        AsrManager.getInstance(app, listener);
        MockWebServer ws = new MockWebServer();
        ws.start();
        try {
            List<String> seen = new CopyOnWriteArrayList<>();
            // Uses the mock server's URL with ws in place of http. A connect timeout of 300 ms
            // makes the headers delayed by 1 s count as a timeout.
            WsManager manager = new WsManager(app, ws.url("/").toString().replace("http", "ws"), true,
                    new AsrParams(params(AsrParams.CONNECT_TIMEOUT, 300L)));
            manager.addStatusListener(new WsStatusListener() {
                @Override public void onOpen(Response response) { seen.add("open"); }
                @Override public void onFailure(int code, String reason) { seen.add("failure " + code); }
            });
            WebSocketListener closeOnMessage = new WebSocketListener() {
                @Override public void onMessage(WebSocket webSocket, String text) { webSocket.cancel(); }
            };

            // a handshake that fails after the timeout is reported once
            ws.enqueue(new MockResponse().setResponseCode(503).setHeadersDelay(1, TimeUnit.SECONDS));
            // The headers arrive after 1 s, past the 300 ms timeout. 1500 ms of idling lets both
            // the timeout and the late 503 play out, yet only one failure 10001 may be reported.
            manager.startConnect();
            idle(1500);
            assertEquals(Arrays.asList("failure 10001"), seen);
            seen.clear();

            // an open socket that fails, with or without a network, is no longer connected
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // Runs once with the network kept and once with it gone while the socket fails.
            for (NetworkInfo during : new NetworkInfo[] {network, null}) {
                // closeOnMessage cancels the server side of the socket on the first message, so
                // sending "end" makes the connection drop.
                ws.enqueue(new MockResponse().withWebSocketUpgrade(closeOnMessage));
                manager.startConnect();
                await(() -> seen.contains("open"));
                shadowOf(connectivity).setActiveNetworkInfo(during);
                manager.sendMessage("end");
                // Two entries mean open followed by exactly one failure for the dropped socket.
                await(() -> seen.size() == 2);
                assertFalse(manager.isWsConnected());
                // The network is restored before the next round, so the loop's second pass and
                // later code see a connection again.
                shadowOf(connectivity).setActiveNetworkInfo(network);
                seen.clear();
            }

            manager.cancelConnect();
        } finally {
            ws.shutdown();
        }
    }

    @Test
    public void refusedSignatureGivesAuthFailed() throws Exception {
        // Registering again replaces the signature the server accepts, so the app's SIGNATURE is
        // refused.
        server.register(APP_KEY, app.getPackageName(), "another-signature");
        AsrManager manager = initSdk();
        Microphone.toneEachRead(440);
        manager.start(params());
        awaitEvent("error 202 AUTH_FAILED");
    }

    @Test
    public void failedHandshakeIsRetriedOnce() throws Exception {
        AsrManager manager = initSdk();
        Microphone.toneEachRead();
        // After one failed handshake the SDK reports reconnecting and then restart, with no error
        // and no start callback in between.
        server.failHandshakes(1);
        manager.start(params());
        awaitEvent("restart");
        assertEquals(Arrays.asList("reconnecting", "restart"), events);

        // a second failure gives up with the handshake's status
        manager.cancel();
        awaitEvent("stop");
        events.clear();
        // Two failures exceed the single retry, and the error carries the handshake's HTTP status
        // of 503.
        server.failHandshakes(2);
        manager.start(params());
        awaitEvent("error 503 NO_NETWORK");
        assertEquals("reconnecting", events.get(0));
    }

    @Test
    public void noPermissionOrNetworkIsReported() throws Exception {
        AsrManager manager = initSdk();
        Microphone.toneEachRead();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission check answers synchronously: the error is already in events right after
        // start, with no waiting.
        manager.start(params());
        assertEquals(Arrays.asList("error 10006 NO_RECORD_PERMISSION"), events);

        events.clear();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start fails with 10004.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.start(params());
        awaitEvent("error 10004 NO_NETWORK");
    }

    @Test
    public void bluetoothHeadsetReachesTheListener() throws Exception {
        AsrManager manager = initSdk();
        Microphone.toneEachRead();
        manager.start(params());
        awaitEvent("start");
        // Three broadcasts (headset connected, SCO audio connected, headset disconnected) must
        // give exactly two listener calls, connected then disconnected. The 50 ms idle delivers
        // them.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        idle(50);
        assertEquals(Arrays.asList("start", "bt connected", "bt disconnected"), events);
    }

    /** BuildIn: ScreenCaptureService hands its media projection to CaptureAudioRecorder. */
    @Test
    public void buildInCaptureGetsTheProjectionOfScreenCaptureService() throws Exception {
        AsrManager manager = initSdk();
        // Set before start, so this session's audio comes through the projection path.
        manager.setAudioInputSrc(AsrManager.InputSrc.BuildIn);
        manager.start(params());

        List<String> projectionCalls = new CopyOnWriteArrayList<>();
        List<Boolean> capture = new CopyOnWriteArrayList<>();
        ScreenCaptureService.Companion.setCaptureListener(new ScreenCaptureService.ICaptureStateListener() {
            @Override public void captureStateChange(boolean ready) { capture.add(ready); }
            @Override public void onError(String message) { }
        });

        // Under Robolectric, starting the service only records an intent; the controller below
        // creates the service and delivers that intent as start id 1.
        ScreenCaptureService.start(app, new NotificationParam("capture", "on", null, android.R.drawable.ic_btn_speak_now, null),
                projectionResult(projectionCalls),
                new VirtualDisplayParam(640, 480, new Surface(new SurfaceTexture(1))));
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // This sends a second intent, delivered as start id 2 with a new 320 x 240 surface.
        ScreenCaptureService.recreateVirtualDisplay(app, new VirtualDisplayParam(320, 240, new Surface(new SurfaceTexture(2))));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // the recorder asked the projection for playback capture; Robolectric has no audio policy service
        assertTrue(projectionCalls.toString(), projectionCalls.contains("canProjectAudio"));
        // Recording then fails with 10007, since the playback capture cannot be completed here.
        awaitEvent("error 10007 RECORD_ERROR");
        // The capture listener reports ready once for each of the two start commands.
        assertEquals(Arrays.asList(true, true), capture);

        ScreenCaptureService.stop(app);
        // stop only requests the stop. Destroying the controller afterwards makes the service stop
        // its projection, which the proxy records.
        assertTrue(shadowOf(app).getNextStoppedService() != null);
        service.destroy();
        assertTrue(projectionCalls.contains("stop"));
        // The listener is static on the companion, so it is cleared for later tests.
        ScreenCaptureService.Companion.setCaptureListener(null);
    }

    /** A capture started with no display params and no small icon: a valid notification, and the display comes with the next display change. */
    @Test
    public void captureWithoutDisplayParamsOrIconGetsItsDisplayOnChange() {
        // With a null small icon and no display params, the service must still post a foreground
        // notification that has some small icon.
        ScreenCaptureService.start(app, new NotificationParam("capture", "on", null, null, null),
                projectionResult(new CopyOnWriteArrayList<>()), null);
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon() != null);
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        // Counting displays before and after shows that the display change created exactly one
        // virtual display.
        int before = displays.getDisplays().length;
        Surface surface = new Surface(new SurfaceTexture(1));
        ScreenCaptureService.recreateVirtualDisplay(app, new VirtualDisplayParam(320, 240, surface));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(before + 1, displays.getDisplays().length);
        service.destroy();
        surface.release();
    }

    @Test
    public void logLinesGoToTheDayFileAndOldFilesArePruned() throws Exception {
        File dir = Files.createTempDirectory("asrlog").toFile();
        // Named for a past day in the same pattern as today's file, so the logger should delete
        // it.
        File old = new File(dir, "2000-01-01_asr.txt");
        assertTrue(old.createNewFile());
        // Setting the path first sends the two lines below to this directory.
        AsrConfig.getInstance().setLogFilePath(dir.getAbsolutePath());
        AsrLog.Companion.d("first line");
        AsrLog.Companion.e("second line");
        // Today's file name is yyyy-MM-dd in the default locale followed by _asr.txt.
        File today = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "_asr.txt");
        // The wait allows for the lines reaching the file after the calls have returned.
        await(() -> today.exists() && new String(readAll(today)).contains("second line"));
        String[] lines = new String(readAll(today)).split("\n");
        // Each line ends with two spaces and the message after a prefix the test does not check. d
        // and e write to the same file in call order.
        assertTrue(lines[0].endsWith("  first line"));
        assertTrue(lines[1].endsWith("  second line"));
        assertFalse(old.exists());
    }

    /** The token the system's consent dialog hands back, as a fake projection binder that notes the calls on it. */
    private static MediaProjectionResultParam projectionResult(List<String> projectionCalls) {
        // The same binder is both the token in the intent and what asBinder returns.
        // attachInterface makes queryLocalInterface hand back the proxy rather than a remote stub.
        Binder token = new Binder();
        IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    projectionCalls.add(method.getName());
                    if (method.getName().equals("asBinder")) {
                        return token;
                    }
                    // Each call's name is recorded first. Boolean queries such as canProjectAudio
                    // answer true, and every other method returns null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        return new MediaProjectionResultParam(Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token));
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // A missing or unreadable file reads as empty, so await keeps polling until the file
            // appears.
            return new byte[0];
        }
    }
}
