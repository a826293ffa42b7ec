/*
 * Plays the Dart side of a Flutter engine inside a JVM test. One DartMessenger is shared by every
 * plug-in through a single binding and an activity built by Robolectric, and test code sends on
 * messenger.dart just as Dart would. Replies arrive asynchronously, so each sending method stores
 * the reply in a one-element array seeded with NO_REPLY and blocks in await, which idles the main
 * looper until the array changes. Handlers registered on the Dart side append to received, and the
 * tests poll that list.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The engine's part under Robolectric: an AppCompatActivity (a LifecycleOwner) as the Flutter
 * activity, one messenger, the plug-ins attached to both; then the Dart side's calls, sent as
 * encoded channel messages, with their decoded replies.
 */
public class FlutterHost {
    /**
     * A unique marker, needed because null and any ordinary value can be a real reply.
     */
    private static final Object NO_REPLY = new Object();
    public final DartMessenger messenger = new DartMessenger();
    public final AppCompatActivity activity;
    public final FlutterPlugin.FlutterPluginBinding binding;
    /** Everything that reached the Dart side, in order, as "channel: decoded message". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public FlutterHost() {
        // setup takes the activity through creation up to resumed, so plug-ins attach to a running
        // activity.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        binding = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger);
    }

    /**
     * Engine attach comes first, then activity attach; a plugin that is neither gets no calls. The
     * plugin is returned with its own type so callers can keep it.
     */
    public <T> T attach(T plugin) {
        if (plugin instanceof FlutterPlugin) {
            ((FlutterPlugin) plugin).onAttachedToEngine(binding);
        }
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(() -> (Activity) activity);
        }
        return plugin;
    }

    /** Dart's MethodChannel.invokeMethod; "notImplemented" when the reply is empty, "error ..." for an error. */
    public Object invokeMethod(String channel, String method, Object arguments) {
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        Object[] reply = {NO_REPLY};
        // A null reply means no handler took the method, hence notImplemented; otherwise the
        // envelope decodes to the result or an error string.
        messenger.dart.send(channel, call, r -> reply[0] = r == null ? "notImplemented" : envelope(r));
        await(() -> reply[0] != NO_REPLY);
        return reply[0];
    }

    /** A pigeon host-API call: the argument list in, the reply list (result or error) out. */
    public List<Object> callHost(String channel, MessageCodec<Object> codec, Object... args) {
        List<Object> list = new ArrayList<>();
        for (Object arg : args) {
            list.add(arg);
        }
        Object[] reply = {NO_REPLY};
        // The reply is stored exactly as decoded, so the cast below assumes the channel answered
        // with a list.
        new BasicMessageChannel<>(messenger.dart, channel, codec).send(list, r -> reply[0] = r);
        await(() -> reply[0] != NO_REPLY);
        @SuppressWarnings("unchecked")
        List<Object> result = (List<Object>) reply[0];
        return result;
    }

    /** Dart's handler of a pigeon Flutter-API channel: records the arguments and replies success. */
    public void handleOnDart(String channel, MessageCodec<Object> codec) {
        new BasicMessageChannel<>(messenger.dart, channel, codec).setMessageHandler((message, reply) -> {
            received.add(channel + ": " + message);
            // An empty list is the success reply for a void method.
            reply.reply(new ArrayList<>());
        });
    }

    /** Dart's EventChannel.receiveBroadcastStream().listen: events are recorded as received. */
    public Object listen(String channel, Object arguments) {
        // The handler is registered before listen is invoked, so events sent while the plug-in
        // starts listening are not lost; a null event is recorded as end of stream.
        messenger.dart.setMessageHandler(channel, (event, reply) -> {
            received.add(channel + ": " + (event == null ? "end of stream" : envelope(event)));
            reply.reply(null);
        });
        return invokeMethod(channel, "listen", arguments);
    }

    /**
     * An error envelope becomes a string instead of an exception, so a failed call still prints.
     */
    private static Object envelope(ByteBuffer envelope) {
        try {
            return StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
        } catch (FlutterException e) {
            return "error " + e.code + ": " + e.getMessage() + ", " + e.details;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // The deadline is fixed at entry. The looper is idled once before the first check so work
        // already posted runs, and then again every 5 ms.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
