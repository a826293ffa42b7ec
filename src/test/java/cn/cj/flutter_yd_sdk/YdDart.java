package cn.cj.flutter_yd_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import example.FlutterHost;

import io.flutter.plugin.common.BasicMessageChannel;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The Dart side of flutter_yd_sdk on a FlutterHost, with the plug-in attached, and the microphone. */
class YdDart {
    static final String HOST_API = "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.";
    static final String FLUTTER_API = "dev.flutter.pigeon.flutter_yd_sdk.YdSdkFlutterApi.onRealtimeVoiceResult";

    final FlutterHost host = new FlutterHost();
    final FlutterYdSdkPlugin plugin;
    /** What reached Dart's onRealtimeVoiceResult, decoded by the pigeon codec. */
    final List<Messages.RealtimeVoiceResult> results = new CopyOnWriteArrayList<>();

    YdDart(boolean withActivity) {
        plugin = withActivity ? host.attach(new FlutterYdSdkPlugin()) : new FlutterYdSdkPlugin();
        if (!withActivity) {
            plugin.onAttachedToEngine(host.binding);
        }
        new BasicMessageChannel<>(host.messenger.dart, FLUTTER_API, Messages.YdSdkFlutterApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    results.add((Messages.RealtimeVoiceResult) ((List<?>) message).get(0));
                    reply.reply(new ArrayList<>());
                });
    }

    List<Object> call(String method, Object... args) {
        return host.callHost(HOST_API + method, Messages.YdSdkHostApi.getCodec(), args);
    }

    /** Sends the call and returns at once; the reply list fills in when the plug-in answers. */
    List<Object> send(String method, Object... args) {
        List<Object> reply = new CopyOnWriteArrayList<>();
        List<Object> list = new ArrayList<>();
        for (Object arg : args) {
            list.add(arg);
        }
        new BasicMessageChannel<>(host.messenger.dart, HOST_API + method, Messages.YdSdkHostApi.getCodec())
                .send(list, r -> reply.addAll((List<?>) r));
        return reply;
    }

    Messages.VoiceRecognizeResult complete() {
        Messages.VoiceRecognizeConfigs configs = new Messages.VoiceRecognizeConfigs.Builder().setLanType("zh-CHS").build();
        List<Object> reply = send("completeVoiceRecognize", configs);
        await(() -> !reply.isEmpty());
        return (Messages.VoiceRecognizeResult) reply.get(0);
    }

    File recording() {
        return new File(host.activity.getCacheDir(), "YdVoiceRecognize/yd_voice_temp.wav");
    }

    /**
     * The microphone hands out pcm as fast as it is read, then silence in real time; the
     * returned count is how far it was read.
     */
    static AtomicInteger play(byte[] pcm) {
        AtomicInteger position = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int from = position.getAndAdd(size);
                if (from >= pcm.length) {
                    sleep(size / 32);
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = from + i < pcm.length ? pcm[from + i] : 0;
                }
                return size;
            }
        });
        return position;
    }

    /** Records pcm through prepareVoiceRecognize, until the microphone has handed it all out. */
    void record(byte[] pcm) {
        AtomicInteger position = play(pcm);
        if (!Boolean.TRUE.equals(call("prepareVoiceRecognize").get(0))) {
            throw new AssertionError("prepareVoiceRecognize did not answer true");
        }
        await(() -> position.get() >= pcm.length);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, its clock going along with real time, for the given time. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, its clock going along with real time, until the condition holds (15 s at most). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        }
    }
}
