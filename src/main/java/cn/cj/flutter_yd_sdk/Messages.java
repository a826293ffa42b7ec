/*
 * Defines the typed messages passed between Android host code and Flutter over named basic message
 * channels, along with the codec that serializes them. Each data class flattens to an ordered list
 * through toList and is rebuilt from that list by fromList. PigeonCodec writes a one-byte type tag
 * before each such list, so the receiver knows which fromList to call. YdSdkHostApi.setUp installs
 * one handler per host method; each handler decodes the argument list, calls the implementation
 * and replies with a one-element success list or with the three-element error list built by
 * wrapError. YdSdkFlutterApi sends in the other direction and reads the same reply shape back.
 */
package cn.cj.flutter_yd_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Groups the codec, both API directions, the callback interfaces and the data classes; the outer
 * class holds no state, only two static helpers.
 */
public class Messages {
    /**
     * Client-side error category carried in RealtimeVoiceResult.clientErrorCode. On the wire each
     * constant travels as its index number, and the codec maps a number back to a constant by its
     * position in values(). Each index must therefore equal the constant's declaration position:
     * NO_NET 0, NO_VOICE 1, OTHER 2. Reordering the constants, or giving a new one an index other
     * than its position, would decode numbers to the wrong constant.
     */
    public enum RealtimeVoiceErrorCode {
        NO_NET(0),
        NO_VOICE(1),
        OTHER(2);

        /**
         * Number written after tag 129 when a constant is encoded, and the position looked up in
         * values() when it is decoded.
         */
        final int index;


        RealtimeVoiceErrorCode(int index) {
            this.index = index;
        }
    }

    /**
     * Extends the standard codec with seven tags, 129 to 135: one for the enum and one for each
     * data class. Every other value, including the lists these tags wrap, uses the standard
     * encoding. Both API directions share INSTANCE, and the codec on the Dart side must assign the
     * same tag numbers to the same types.
     */
    public static class PigeonCodec extends StandardMessageCodec {
        /**
         * The constructor is private, so this is the only instance, and both getCodec methods
         * return it.
         */
        public static final PigeonCodec INSTANCE = new PigeonCodec();

        private PigeonCodec() {}
        /**
         * readValue hands every type byte it reads to this method. Tags 129 to 135 are handled
         * here and any other tag goes to the superclass. For a data-class tag, readValue decodes
         * the following list, nested tagged elements included, before fromList maps positions to
         * fields. For example, tag 133 followed by the list "hi", null, null becomes a
         * VoiceRecognizeResult with text "hi" and both error codes null.
         */
        @Override
        public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                // The enum follows its tag as a plain number. A null number stays null; otherwise
                // the number indexes values(), so 1 yields NO_VOICE. A number outside 0 to 2
                // throws ArrayIndexOutOfBoundsException.
                case (byte)129: {
                    Object value = readValue(buffer);
                    return value == null ? null : RealtimeVoiceErrorCode.values()[((Number) value).intValue()];
                }
                case (byte)130:
                    // Each data-class tag is followed by the list its toList produced, and
                    // fromList reads that list by fixed position. The Dart side must lay out the
                    // fields in the same order.
                    return RealtimeTranslateConfigs.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)131:
                    return RealtimeTranslateResult.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)132:
                    return VoiceRecognizeConfigs.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)133:
                    return VoiceRecognizeResult.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)134:
                    return RealtimeVoiceConfigs.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)135:
                    // Element 3 of this list was written with its own tag 129. By the time
                    // fromList casts it, it is already a RealtimeVoiceErrorCode or null, not a
                    // number.
                    return RealtimeVoiceResult.fromList((ArrayList<Object>) readValue(buffer));
                // Strings, numbers, booleans, lists, maps and the other built-in kinds are decoded
                // by the standard codec.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }
        /**
         * Checks the custom types first, writes the matching tag byte, then recurses with the
         * toList result. The standard list writer calls writeValue again for each element, so an
         * enum or data class nested inside a list also gets its tag. The order of the instanceof
         * checks does not affect the result, because none of the seven types is a subtype of
         * another.
         */
        @Override
        public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            if (value instanceof RealtimeVoiceErrorCode) {
                stream.write(129);
                // Writes the constant's index as an ordinary integer after tag 129; for example
                // OTHER is written as 129 and then 2.
                writeValue(stream, value == null ? null : ((RealtimeVoiceErrorCode) value).index);
            } else if (value instanceof RealtimeTranslateConfigs) {
                stream.write(130);
                writeValue(stream, ((RealtimeTranslateConfigs) value).toList());
            } else if (value instanceof RealtimeTranslateResult) {
                stream.write(131);
                writeValue(stream, ((RealtimeTranslateResult) value).toList());
            } else if (value instanceof VoiceRecognizeConfigs) {
                stream.write(132);
                writeValue(stream, ((VoiceRecognizeConfigs) value).toList());
            } else if (value instanceof VoiceRecognizeResult) {
                stream.write(133);
                writeValue(stream, ((VoiceRecognizeResult) value).toList());
            } else if (value instanceof RealtimeVoiceConfigs) {
                stream.write(134);
                writeValue(stream, ((RealtimeVoiceConfigs) value).toList());
            } else if (value instanceof RealtimeVoiceResult) {
                stream.write(135);
                writeValue(stream, ((RealtimeVoiceResult) value).toList());
            } else {
                // Any other value, including null and the lists built by toList above, falls
                // through to the standard encoding.
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * Error class for passing custom error details to Flutter via a thrown PlatformException.
     */
    public static class FlutterError extends RuntimeException {

        /** The error code. */
        public final String code;

        /** The error details. Must be a datatype supported by the api codec. */
        public final Object details;

        /**
         * The message goes to RuntimeException, so getMessage returns it. wrapError later puts
         * code, this message and details at positions 0, 1 and 2 of an error reply.
         */
        public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    /**
     * Used when a send to Dart gets back something other than a list, for example a null reply.
     * The channel name in the message shows which call failed. The code is "channel-error".
     */
    @NonNull
    public static FlutterError createConnectionError(@NonNull String channelName) {
        return new FlutterError("channel-error",  "Unable to establish connection on channel: " + channelName + ".", "");}


    /**
     * Calls that Dart makes into Android. An implementation is registered through setUp. Every
     * method except controllerPlayer answers through its Result callback, so an implementation may
     * finish after the handler has returned. Each of those replies is sent from inside success or
     * error.
     */
    public interface YdSdkHostApi {

        /**
         * The codec used by YdSdkHostApi.
         */
        @NonNull
        static MessageCodec<Object> getCodec() {
            return PigeonCodec.INSTANCE;
        }

        /**
         * appId is element 0 of the incoming list; success carries a Boolean back as the only
         * element of the reply.
         */
        void configYdSdk(@NonNull String appId, @NonNull Result<Boolean> result);
        void prepareVoiceRecognize(@NonNull Result<Boolean> result);
        void cancelVoiceRecognize(@NonNull Result<Boolean> result);
        /**
         * The only host method whose success value is a data class; the reply list holds a
         * VoiceRecognizeResult, which the codec writes under tag 133.
         */
        void completeVoiceRecognize(@NonNull VoiceRecognizeConfigs arg, @NonNull Result<VoiceRecognizeResult> result);
        /**
         * The setUp handler rethrows this checked exception as an unchecked one, so it leaves the
         * message handler instead of becoming an error reply.
         */
        void startRealtimeVoice(@NonNull RealtimeVoiceConfigs arg, @NonNull Result<Boolean> result) throws UnsupportedEncodingException;
        void stopRealtimeVoice(@NonNull Boolean isRelease, @NonNull Result<Boolean> result);
        /**
         * Synchronous and without a callback. The handler replies with a one-element list holding
         * null after it returns, or with wrapError's list if it throws.
         */
        void controllerPlayer(@NonNull Long sessionId);

        /** Sets up an instance of `YdSdkHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable YdSdkHostApi api) {
            // Registers with an empty suffix, so every channel keeps its bare name.
            setUp(binaryMessenger, "", api);
        }
        /** Sets up an instance of `YdSdkHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, @NonNull String messageChannelSuffix, @Nullable YdSdkHostApi api) {
            // A non-empty suffix is joined with a dot. For example, "main" turns the first channel
            // into dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.configYdSdk.main. An empty
            // suffix leaves names unchanged. Dart must use the same suffix for its calls to reach
            // these handlers.
            messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
            {
                // One channel per host method, each in its own block so the local name channel can
                // be reused. Passing a null api clears all seven handlers in one call.
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.configYdSdk" + messageChannelSuffix, getCodec());
                if (api != null) {
                    // The handler receives the already decoded argument list. It returns right
                    // after calling the implementation, and the reply is sent later by the
                    // callback built below.
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Element 0 is the only argument. The cast throws ClassCastException if
                        // Dart sent something other than a String.
                        String appIdArg = (String) args.get(0);

                        Result<Boolean> resultCallback = new Result<Boolean>()  {
                            @Override
                            public void success(Boolean result) {
                                // A success reply is the one-element list holding result. This is
                                // the same shape onRealtimeVoiceResult checks in the other
                                // direction, where more than one element means an error.
                                wrapped.add(0, result);
                                reply.reply(wrapped);
                            }

                            @Override
                            public void error(Throwable error) {
                                // Any Throwable passed to error becomes the list code, message,
                                // details via wrapError, and is replied instead of a value.
                                ArrayList<Object> wrappedError = wrapError(error);
                                reply.reply(wrappedError);
                            }
                        };

                        api.configYdSdk(appIdArg, resultCallback);
                    });
                } else {
                    // Setting null removes any handler registered earlier under this channel name.
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.prepareVoiceRecognize" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        // No argument is read: the incoming message is ignored, and only the
                        // callback decides what is replied.
                        ArrayList<Object> wrapped = new ArrayList<>();

                        Result<Boolean> resultCallback = new Result<Boolean>() {
                            public void success(Boolean result) {
                                wrapped.add(0, result);
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                ArrayList<Object> wrappedError = wrapError(error);
                                reply.reply(wrappedError);
                            }
                        };

                        // The handler returns here; Dart waits until the implementation calls
                        // success or error.
                        api.prepareVoiceRecognize(resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.cancelVoiceRecognize" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        // Same shape as prepareVoiceRecognize: the argument list is unused and
                        // success carries a Boolean.
                        ArrayList<Object> wrapped = new ArrayList<>();

                        Result<Boolean> resultCallback = new Result<Boolean>() {
                            public void success(Boolean result) {
                                wrapped.add(0, result);
                                reply.reply(wrapped);
                            }

                            public void error(Throwable error) {
                                ArrayList<Object> wrappedError = wrapError(error);
                                reply.reply(wrappedError);
                            }
                        };

                        api.cancelVoiceRecognize(resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.completeVoiceRecognize" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // The codec has already turned the tag 132 payload into a
                        // VoiceRecognizeConfigs, so this is a cast, not a conversion.
                        VoiceRecognizeConfigs configsArg = (VoiceRecognizeConfigs) args.get(0);

                        Result<VoiceRecognizeResult> resultCallback =
                                new Result<VoiceRecognizeResult>() {
                                    public void success(VoiceRecognizeResult result) {
                                        // The result object itself goes into the list; encoding
                                        // the reply writes it under tag 133 with its three fields.
                                        wrapped.add(0, result);
                                        reply.reply(wrapped);
                                    }

                                    public void error(Throwable error) {
                                        ArrayList<Object> wrappedError = wrapError(error);
                                        reply.reply(wrappedError);
                                    }
                                };

                        api.completeVoiceRecognize(configsArg, resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.startRealtimeVoice" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Arrives decoded from tag 134, with isDebug, maxRecordSeconds, lanType
                        // and hitFlagName already filled in.
                        RealtimeVoiceConfigs configsArg = (RealtimeVoiceConfigs) args.get(0);

                        Result<Boolean> resultCallback =
                                new Result<Boolean>() {
                                    public void success(Boolean result) {
                                        wrapped.add(0, result);
                                        reply.reply(wrapped);
                                    }

                                    public void error(Throwable error) {
                                        ArrayList<Object> wrappedError = wrapError(error);
                                        reply.reply(wrappedError);
                                    }
                                };

                        // The checked UnsupportedEncodingException is rethrown as a
                        // RuntimeException, so it propagates out of the handler without a reply
                        // from this path. Errors the implementation reports through the callback
                        // still produce a normal error reply.
                        try {
                            api.startRealtimeVoice(configsArg, resultCallback);
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.stopRealtimeVoice" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // isRelease is passed unchanged to stopRealtimeVoice as a Boolean.
                        Boolean isReleaseArg = (Boolean) args.get(0);

                        Result<Boolean> resultCallback =
                                new Result<Boolean>() {
                                    public void success(Boolean result) {
                                        wrapped.add(0, result);
                                        reply.reply(wrapped);
                                    }

                                    public void error(Throwable error) {
                                        ArrayList<Object> wrappedError = wrapError(error);
                                        reply.reply(wrappedError);
                                    }
                                };

                        api.stopRealtimeVoice(isReleaseArg, resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.controllerPlayer" + messageChannelSuffix, getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        // Unlike the other six handlers, this one replies before returning. The
                        // try leaves wrapped holding a single null or replaces it with the error
                        // list, and reply is called once after the try.
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        Long sessionIdArg = (Long) args.get(0);
                        try {
                            api.controllerPlayer(sessionIdArg);
                            // A void method still answers with a list holding null, so Dart
                            // receives a one-element success list.
                            wrapped.add(0, null);
                        }
                        catch (Throwable exception) {
                            // Catches every Throwable, so a failure in controllerPlayer reaches
                            // Dart as an error list instead of leaving the handler.
                            wrapped = wrapError(exception);
                        }
                        reply.reply(wrapped);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    /**
     * Generated class from Pigeon that represents Flutter messages that can be called from Java.
     */
    public static class YdSdkFlutterApi {
        /**
         * Messenger on which a new channel is opened for each outgoing call.
         */
        @NonNull
        private final BinaryMessenger binaryMessenger;
        /**
         * Stored with its leading dot already added when non-empty, so it is appended to channel
         * names as is.
         */
        private final String messageChannelSuffix;
        public YdSdkFlutterApi(@NonNull BinaryMessenger argBinaryMessenger){
            this(argBinaryMessenger, "");
        }
        public YdSdkFlutterApi(@NonNull BinaryMessenger argBinaryMessenger, @NonNull String messageChannelSuffix) {
            this.binaryMessenger = argBinaryMessenger;
            // Same rule as the host side: "main" becomes ".main", and an empty string stays empty,
            // so the channel names match what Dart registers.
            this.messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
        }
        /**
         * The codec used by YdSdkFlutterApi.
         */
        @NonNull
        public static MessageCodec<Object> getCodec() {
            return PigeonCodec.INSTANCE;
        }
        /**
         * Sends one RealtimeVoiceResult to Dart as the only element of the argument list; the
         * codec writes it under tag 135. result is called from the reply callback when Dart
         * answers.
         */
        public void onRealtimeVoiceResult(@NonNull RealtimeVoiceResult valueArg, @NonNull VoidResult result) {
            final String channelName = "dev.flutter.pigeon.flutter_yd_sdk.YdSdkFlutterApi.onRealtimeVoiceResult" + messageChannelSuffix;
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
            channel.send(
                    new ArrayList<>(Collections.singletonList(valueArg)),
                    channelReply -> {
                        // Dart answers with a list. Anything that is not a list, such as null, is
                        // reported through createConnectionError with this channel's name.
                        if (channelReply instanceof List) {
                            List<Object> listReply = (List<Object>) channelReply;
                            if (listReply.size() > 1) {
                                // More than one element means an error: elements 0 and 1 are cast
                                // to String, and element 2 is passed on as the details object.
                                result.error(new FlutterError((String) listReply.get(0), (String) listReply.get(1), listReply.get(2)));
                            } else {
                                result.success();
                            }
                        } else {
                            result.error(createConnectionError(channelName));
                        }
                    });
        }
    }
    /**
     * Callback for the asynchronous host methods. success takes the value that becomes element 0
     * of the reply. error takes any Throwable, which wrapError converts into the three-element
     * error list.
     */
    public interface Result<T> {
        void success(@NonNull T result);
        void error(@NonNull Throwable error);
    }
    /**
     * Same shape as Result, except that success is annotated to accept null.
     */
    public interface NullableResult<T> {
        void success(@Nullable T result);

        void error(@NonNull Throwable error);
    }
    /**
     * Used by YdSdkFlutterApi, whose call returns no value; success only signals that Dart
     * accepted the message.
     */
    public interface VoidResult {
        void success();
        void error(@NonNull Throwable error);
    }


    /**
     * 配置Api
     */
    public static final class RealtimeTranslateConfigs {
        /**
         * Required; list position 0. Until setAudioSource runs it holds null, and build and
         * fromList always call that setter.
         */
        private @NonNull Long audioSource;

        public @NonNull Long getAudioSource() {
            return audioSource;
        }

        public void setAudioSource(@NonNull Long setterArg) {
            // The null check is what enforces required fields: build() and fromList() both route
            // through this setter, so a missing audioSource throws IllegalStateException there.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"audioSource\" is null.");
            }
            this.audioSource = setterArg;
        }

        /**
         * Required; list position 1.
         */
        private @NonNull String fromLanguageCode;

        public @NonNull String getFromLanguageCode() {
            return fromLanguageCode;
        }

        public void setFromLanguageCode(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"fromLanguageCode\" is null.");
            }
            this.fromLanguageCode = setterArg;
        }

        /**
         * Required; list position 2.
         */
        private @NonNull String toLanguageCode;

        public @NonNull String getToLanguageCode() {
            return toLanguageCode;
        }

        public void setToLanguageCode(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"toLanguageCode\" is null.");
            }
            this.toLanguageCode = setterArg;
        }

        /**
         * Optional; list position 3. Null is stored as is and sent as a null element.
         */
        private @Nullable String savedDirectoryName;

        public @Nullable String getSavedDirectoryName() {
            return savedDirectoryName;
        }

        public void setSavedDirectoryName(@Nullable String setterArg) {
            this.savedDirectoryName = setterArg;
        }

        /**
         * Optional; list position 4.
         */
        private @Nullable String savedFileName;

        public @Nullable String getSavedFileName() {
            return savedFileName;
        }

        public void setSavedFileName(@Nullable String setterArg) {
            this.savedFileName = setterArg;
        }

        /**
         * Collects values in nullable fields without any checks. Checking is left to build(),
         * which passes each value through the outer class's setters, so leaving out a required
         * field fails only when build() runs.
         */
        public static final class Builder {

            private @Nullable Long audioSource;

            @CanIgnoreReturnValue
            public @NonNull Builder setAudioSource(@NonNull Long setterArg) {
                this.audioSource = setterArg;
                return this;
            }

            private @Nullable String fromLanguageCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setFromLanguageCode(@NonNull String setterArg) {
                this.fromLanguageCode = setterArg;
                return this;
            }

            private @Nullable String toLanguageCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setToLanguageCode(@NonNull String setterArg) {
                this.toLanguageCode = setterArg;
                return this;
            }

            private @Nullable String savedDirectoryName;

            @CanIgnoreReturnValue
            public @NonNull Builder setSavedDirectoryName(@Nullable String setterArg) {
                this.savedDirectoryName = setterArg;
                return this;
            }

            private @Nullable String savedFileName;

            @CanIgnoreReturnValue
            public @NonNull Builder setSavedFileName(@Nullable String setterArg) {
                this.savedFileName = setterArg;
                return this;
            }

            /**
             * Setters run in list order, and the first missing required field throws. For example,
             * with audioSource and toLanguageCode both unset, the exception names audioSource.
             */
            public @NonNull RealtimeTranslateConfigs build() {
                RealtimeTranslateConfigs pigeonReturn = new RealtimeTranslateConfigs();
                pigeonReturn.setAudioSource(audioSource);
                pigeonReturn.setFromLanguageCode(fromLanguageCode);
                pigeonReturn.setToLanguageCode(toLanguageCode);
                pigeonReturn.setSavedDirectoryName(savedDirectoryName);
                pigeonReturn.setSavedFileName(savedFileName);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // Position is the contract with fromList and with the Dart side: 0 audioSource, 1
            // fromLanguageCode, 2 toLanguageCode, 3 savedDirectoryName, 4 savedFileName. toList
            // and fromList have to change together.
            ArrayList<Object> toListResult = new ArrayList<>(5);
            toListResult.add(audioSource);
            toListResult.add(fromLanguageCode);
            toListResult.add(toLanguageCode);
            toListResult.add(savedDirectoryName);
            toListResult.add(savedFileName);
            return toListResult;
        }

        /**
         * Needs at least five elements; a shorter list throws IndexOutOfBoundsException. A null at
         * position 0, 1 or 2 throws IllegalStateException from the matching setter.
         */
        public static @NonNull RealtimeTranslateConfigs fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            RealtimeTranslateConfigs pigeonResult = new RealtimeTranslateConfigs();
            Object audioSource = pigeonVar_list.get(0);
            pigeonResult.setAudioSource((Long) audioSource);
            Object fromLanguageCode = pigeonVar_list.get(1);
            pigeonResult.setFromLanguageCode((String) fromLanguageCode);
            Object toLanguageCode = pigeonVar_list.get(2);
            pigeonResult.setToLanguageCode((String) toLanguageCode);
            Object savedDirectoryName = pigeonVar_list.get(3);
            pigeonResult.setSavedDirectoryName((String) savedDirectoryName);
            Object savedFileName = pigeonVar_list.get(4);
            pigeonResult.setSavedFileName((String) savedFileName);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RealtimeTranslateConfigs that = (RealtimeTranslateConfigs) o;
            // Required fields are compared with equals directly. Optional ones use Objects.equals,
            // so two nulls count as equal.
            return audioSource.equals(that.audioSource) && fromLanguageCode.equals(that.fromLanguageCode) && toLanguageCode.equals(that.toLanguageCode) && Objects.equals(savedDirectoryName, that.savedDirectoryName) && Objects.equals(savedFileName, that.savedFileName);
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, so equal objects get equal hashes.
            return Objects.hash(audioSource, fromLanguageCode, toLanguageCode, savedDirectoryName, savedFileName);
        }
    }
    /**
     * 返回参数
     */
    public static final class RealtimeTranslateResult {
        /**
         * Required; list position 0.
         */
        private @NonNull String text;

        public @NonNull String getText() {
            return text;
        }

        public void setText(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"text\" is null.");
            }
            this.text = setterArg;
        }

        /**
         * Required; list position 1.
         */
        private @NonNull String translatedText;

        public @NonNull String getTranslatedText() {
            return translatedText;
        }

        public void setTranslatedText(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"translatedText\" is null.");
            }
            this.translatedText = setterArg;
        }

        /**
         * Required Boolean; list position 2.
         */
        private @NonNull Boolean isPartial;

        public @NonNull Boolean getIsPartial() {
            return isPartial;
        }

        public void setIsPartial(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isPartial\" is null.");
            }
            this.isPartial = setterArg;
        }

        /**
         * Optional; list position 3. A String here, while the timing and code fields after it are
         * Long.
         */
        private @Nullable String sessionId;

        public @Nullable String getSessionId() {
            return sessionId;
        }

        public void setSessionId(@Nullable String setterArg) {
            this.sessionId = setterArg;
        }

        /**
         * Optional; list position 4. endTime, segId, code and errorMessage follow at positions 5
         * to 8.
         */
        private @Nullable Long startTime;

        public @Nullable Long getStartTime() {
            return startTime;
        }

        public void setStartTime(@Nullable Long setterArg) {
            this.startTime = setterArg;
        }

        private @Nullable Long endTime;

        public @Nullable Long getEndTime() {
            return endTime;
        }

        public void setEndTime(@Nullable Long setterArg) {
            this.endTime = setterArg;
        }

        private @Nullable Long segId;

        public @Nullable Long getSegId() {
            return segId;
        }

        public void setSegId(@Nullable Long setterArg) {
            this.segId = setterArg;
        }

        private @Nullable Long code;

        public @Nullable Long getCode() {
            return code;
        }

        public void setCode(@Nullable Long setterArg) {
            this.code = setterArg;
        }

        private @Nullable String errorMessage;

        public @Nullable String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(@Nullable String setterArg) {
            this.errorMessage = setterArg;
        }

        /**
         * Only text, translatedText and isPartial are checked; build() throws
         * IllegalStateException naming whichever of them is first found unset.
         */
        public static final class Builder {

            private @Nullable String text;

            @CanIgnoreReturnValue
            public @NonNull Builder setText(@NonNull String setterArg) {
                this.text = setterArg;
                return this;
            }

            private @Nullable String translatedText;

            @CanIgnoreReturnValue
            public @NonNull Builder setTranslatedText(@NonNull String setterArg) {
                this.translatedText = setterArg;
                return this;
            }

            private @Nullable Boolean isPartial;

            @CanIgnoreReturnValue
            public @NonNull Builder setIsPartial(@NonNull Boolean setterArg) {
                this.isPartial = setterArg;
                return this;
            }

            private @Nullable String sessionId;

            @CanIgnoreReturnValue
            public @NonNull Builder setSessionId(@Nullable String setterArg) {
                this.sessionId = setterArg;
                return this;
            }

            private @Nullable Long startTime;

            @CanIgnoreReturnValue
            public @NonNull Builder setStartTime(@Nullable Long setterArg) {
                this.startTime = setterArg;
                return this;
            }

            private @Nullable Long endTime;

            @CanIgnoreReturnValue
            public @NonNull Builder setEndTime(@Nullable Long setterArg) {
                this.endTime = setterArg;
                return this;
            }

            private @Nullable Long segId;

            @CanIgnoreReturnValue
            public @NonNull Builder setSegId(@Nullable Long setterArg) {
                this.segId = setterArg;
                return this;
            }

            private @Nullable Long code;

            @CanIgnoreReturnValue
            public @NonNull Builder setCode(@Nullable Long setterArg) {
                this.code = setterArg;
                return this;
            }

            private @Nullable String errorMessage;

            @CanIgnoreReturnValue
            public @NonNull Builder setErrorMessage(@Nullable String setterArg) {
                this.errorMessage = setterArg;
                return this;
            }

            /**
             * Runs setters in list order. An unset text fails first even when translatedText and
             * isPartial are also unset.
             */
            public @NonNull RealtimeTranslateResult build() {
                RealtimeTranslateResult pigeonReturn = new RealtimeTranslateResult();
                pigeonReturn.setText(text);
                pigeonReturn.setTranslatedText(translatedText);
                pigeonReturn.setIsPartial(isPartial);
                pigeonReturn.setSessionId(sessionId);
                pigeonReturn.setStartTime(startTime);
                pigeonReturn.setEndTime(endTime);
                pigeonReturn.setSegId(segId);
                pigeonReturn.setCode(code);
                pigeonReturn.setErrorMessage(errorMessage);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // Nine positions: text, translatedText, isPartial, sessionId, startTime, endTime,
            // segId, code, errorMessage. fromList reads indices 0 to 8 in the same order.
            ArrayList<Object> toListResult = new ArrayList<>(9);
            toListResult.add(text);
            toListResult.add(translatedText);
            toListResult.add(isPartial);
            toListResult.add(sessionId);
            toListResult.add(startTime);
            toListResult.add(endTime);
            toListResult.add(segId);
            toListResult.add(code);
            toListResult.add(errorMessage);
            return toListResult;
        }

        /**
         * Any list shorter than nine elements throws IndexOutOfBoundsException. A null at 0, 1 or
         * 2 throws IllegalStateException.
         */
        public static @NonNull RealtimeTranslateResult fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            RealtimeTranslateResult pigeonResult = new RealtimeTranslateResult();
            Object text = pigeonVar_list.get(0);
            pigeonResult.setText((String) text);
            Object translatedText = pigeonVar_list.get(1);
            pigeonResult.setTranslatedText((String) translatedText);
            Object isPartial = pigeonVar_list.get(2);
            pigeonResult.setIsPartial((Boolean) isPartial);
            Object sessionId = pigeonVar_list.get(3);
            pigeonResult.setSessionId((String) sessionId);
            Object startTime = pigeonVar_list.get(4);
            pigeonResult.setStartTime((Long) startTime);
            Object endTime = pigeonVar_list.get(5);
            pigeonResult.setEndTime((Long) endTime);
            Object segId = pigeonVar_list.get(6);
            pigeonResult.setSegId((Long) segId);
            Object code = pigeonVar_list.get(7);
            pigeonResult.setCode((Long) code);
            Object errorMessage = pigeonVar_list.get(8);
            pigeonResult.setErrorMessage((String) errorMessage);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RealtimeTranslateResult that = (RealtimeTranslateResult) o;
            // The three required fields use equals; the six optional ones use Objects.equals so
            // that nulls match.
            return text.equals(that.text) && translatedText.equals(that.translatedText) && isPartial.equals(that.isPartial) && Objects.equals(sessionId, that.sessionId) && Objects.equals(startTime, that.startTime) && Objects.equals(endTime, that.endTime) && Objects.equals(segId, that.segId) && Objects.equals(code, that.code) && Objects.equals(errorMessage, that.errorMessage);
        }

        @Override
        public int hashCode() {
            // Hash covers all nine fields in list order, consistent with equals.
            return Objects.hash(text, translatedText, isPartial, sessionId, startTime, endTime, segId, code, errorMessage);
        }
    }

    /**
     * 识别配置
     */
    public static final class VoiceRecognizeConfigs {
        /**
         * 语言
         */
        private @NonNull String lanType;

        public @NonNull String getLanType() {
            return lanType;
        }

        /**
         * Required field; build() and fromList() fail here with IllegalStateException when lanType
         * is null.
         */
        public void setLanType(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"lanType\" is null.");
            }
            this.lanType = setterArg;
        }

        /**
         * 识别配置
         */
        public static final class Builder {

            /**
             * Stays null until setLanType is called, which makes build() throw.
             */
            private @Nullable String lanType;

            @CanIgnoreReturnValue
            public @NonNull Builder setLanType(@NonNull String setterArg) {
                this.lanType = setterArg;
                return this;
            }

            public @NonNull VoiceRecognizeConfigs build() {
                VoiceRecognizeConfigs pigeonReturn = new VoiceRecognizeConfigs();
                pigeonReturn.setLanType(lanType);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // A single-element list; lanType is position 0.
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(lanType);
            return toListResult;
        }

        /**
         * Reads only element 0; a null there throws IllegalStateException, and an empty list
         * throws IndexOutOfBoundsException.
         */
        public static @NonNull VoiceRecognizeConfigs fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            VoiceRecognizeConfigs pigeonResult = new VoiceRecognizeConfigs();
            Object lanType = pigeonVar_list.get(0);
            pigeonResult.setLanType((String) lanType);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VoiceRecognizeConfigs that = (VoiceRecognizeConfigs) o;
            // lanType is required, so plain equals is used.
            return lanType.equals(that.lanType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(lanType);
        }
    }
    /**
     * 识别结果
     */
    public static final class VoiceRecognizeResult {
        /**
         * 返回的文字
         */
        private @Nullable String text;

        public @Nullable String getText() {
            return text;
        }

        /**
         * Optional; list position 0. A null text is kept and sent as a null element.
         */
        public void setText(@Nullable String setterArg) {
            this.text = setterArg;
        }

        /**
         * 错误码
         */
        private @Nullable Long clientErrorCode;

        public @Nullable Long getClientErrorCode() {
            return clientErrorCode;
        }

        /**
         * Optional; list position 1.
         */
        public void setClientErrorCode(@Nullable Long setterArg) {
            this.clientErrorCode = setterArg;
        }

        /**
         * Optional Long; list position 2. The field with the same name in RealtimeVoiceResult is a
         * String.
         */
        private @Nullable Long ydErrorCode;

        public @Nullable Long getYdErrorCode() {
            return ydErrorCode;
        }

        public void setYdErrorCode(@Nullable Long setterArg) {
            this.ydErrorCode = setterArg;
        }

        /**
         * 识别结果
         */
        public static final class Builder {

            private @Nullable String text;

            @CanIgnoreReturnValue
            public @NonNull Builder setText(@Nullable String setterArg) {
                this.text = setterArg;
                return this;
            }

            private @Nullable Long clientErrorCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setClientErrorCode(@Nullable Long setterArg) {
                this.clientErrorCode = setterArg;
                return this;
            }

            private @Nullable Long ydErrorCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setYdErrorCode(@Nullable Long setterArg) {
                this.ydErrorCode = setterArg;
                return this;
            }

            /**
             * All three fields are optional, so build() never throws; an empty builder yields an
             * object with every field null.
             */
            public @NonNull VoiceRecognizeResult build() {
                VoiceRecognizeResult pigeonReturn = new VoiceRecognizeResult();
                pigeonReturn.setText(text);
                pigeonReturn.setClientErrorCode(clientErrorCode);
                pigeonReturn.setYdErrorCode(ydErrorCode);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // Order text, clientErrorCode, ydErrorCode, matching indices 0 to 2 in fromList.
            ArrayList<Object> toListResult = new ArrayList<>(3);
            toListResult.add(text);
            toListResult.add(clientErrorCode);
            toListResult.add(ydErrorCode);
            return toListResult;
        }

        /**
         * Accepts nulls in every position; a list with fewer than three elements throws
         * IndexOutOfBoundsException.
         */
        public static @NonNull VoiceRecognizeResult fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            VoiceRecognizeResult pigeonResult = new VoiceRecognizeResult();
            Object text = pigeonVar_list.get(0);
            pigeonResult.setText((String) text);
            Object clientErrorCode = pigeonVar_list.get(1);
            pigeonResult.setClientErrorCode((Long) clientErrorCode);
            Object ydErrorCode = pigeonVar_list.get(2);
            pigeonResult.setYdErrorCode((Long) ydErrorCode);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VoiceRecognizeResult that = (VoiceRecognizeResult) o;
            // Every field may be null, so all three comparisons use Objects.equals.
            return Objects.equals(text, that.text) && Objects.equals(clientErrorCode, that.clientErrorCode) && Objects.equals(ydErrorCode, that.ydErrorCode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, clientErrorCode, ydErrorCode);
        }
    }

    /**
     * 配置Api
     */
    public static final class RealtimeVoiceConfigs {
        /**
         * Optional; list position 0.
         */
        private @Nullable Boolean isDebug;

        public @Nullable Boolean getIsDebug() {
            return isDebug;
        }

        public void setIsDebug(@Nullable Boolean setterArg) {
            this.isDebug = setterArg;
        }

        /**
         * Optional; list position 1.
         */
        private @Nullable Long maxRecordSeconds;

        public @Nullable Long getMaxRecordSeconds() {
            return maxRecordSeconds;
        }

        public void setMaxRecordSeconds(@Nullable Long setterArg) {
            this.maxRecordSeconds = setterArg;
        }

        /**
         * Required; list position 2. A null throws IllegalStateException.
         */
        private @NonNull String lanType;

        public @NonNull String getLanType() {
            return lanType;
        }

        public void setLanType(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"lanType\" is null.");
            }
            this.lanType = setterArg;
        }

        /**
         * Required; list position 3.
         */
        private @NonNull String hitFlagName;

        public @NonNull String getHitFlagName() {
            return hitFlagName;
        }

        public void setHitFlagName(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"hitFlagName\" is null.");
            }
            this.hitFlagName = setterArg;
        }

        /**
         * 配置Api
         */
        public static final class Builder {

            private @Nullable Boolean isDebug;

            @CanIgnoreReturnValue
            public @NonNull Builder setIsDebug(@Nullable Boolean setterArg) {
                this.isDebug = setterArg;
                return this;
            }

            private @Nullable Long maxRecordSeconds;

            @CanIgnoreReturnValue
            public @NonNull Builder setMaxRecordSeconds(@Nullable Long setterArg) {
                this.maxRecordSeconds = setterArg;
                return this;
            }

            private @Nullable String lanType;

            @CanIgnoreReturnValue
            public @NonNull Builder setLanType(@NonNull String setterArg) {
                this.lanType = setterArg;
                return this;
            }

            private @Nullable String hitFlagName;

            @CanIgnoreReturnValue
            public @NonNull Builder setHitFlagName(@NonNull String setterArg) {
                this.hitFlagName = setterArg;
                return this;
            }

            /**
             * isDebug and maxRecordSeconds may stay unset. lanType is checked before hitFlagName,
             * so when both are missing the exception names lanType.
             */
            public @NonNull RealtimeVoiceConfigs build() {
                RealtimeVoiceConfigs pigeonReturn = new RealtimeVoiceConfigs();
                pigeonReturn.setIsDebug(isDebug);
                pigeonReturn.setMaxRecordSeconds(maxRecordSeconds);
                pigeonReturn.setLanType(lanType);
                pigeonReturn.setHitFlagName(hitFlagName);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // Order isDebug, maxRecordSeconds, lanType, hitFlagName; the optional fields come
            // first, so a null at 0 or 1 is valid.
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(isDebug);
            toListResult.add(maxRecordSeconds);
            toListResult.add(lanType);
            toListResult.add(hitFlagName);
            return toListResult;
        }

        /**
         * Nulls at positions 0 and 1 are kept; a null at 2 or 3 throws IllegalStateException.
         */
        public static @NonNull RealtimeVoiceConfigs fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            RealtimeVoiceConfigs pigeonResult = new RealtimeVoiceConfigs();
            Object isDebug = pigeonVar_list.get(0);
            pigeonResult.setIsDebug((Boolean) isDebug);
            Object maxRecordSeconds = pigeonVar_list.get(1);
            pigeonResult.setMaxRecordSeconds((Long) maxRecordSeconds);
            Object lanType = pigeonVar_list.get(2);
            pigeonResult.setLanType((String) lanType);
            Object hitFlagName = pigeonVar_list.get(3);
            pigeonResult.setHitFlagName((String) hitFlagName);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RealtimeVoiceConfigs that = (RealtimeVoiceConfigs) o;
            // Optional fields use Objects.equals and required ones plain equals.
            return Objects.equals(isDebug, that.isDebug) && Objects.equals(maxRecordSeconds, that.maxRecordSeconds) && lanType.equals(that.lanType) && hitFlagName.equals(that.hitFlagName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(isDebug, maxRecordSeconds, lanType, hitFlagName);
        }
    }

    /**
     * 返回参数
     */
    public static final class RealtimeVoiceResult {
        /**
         * Required Boolean; list position 0.
         */
        private @NonNull Boolean isOk;

        public @NonNull Boolean getIsOk() {
            return isOk;
        }

        public void setIsOk(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isOk\" is null.");
            }
            this.isOk = setterArg;
        }

        /**
         * 返回的文字
         */
        private @Nullable String text;

        /**
         * Optional; list position 1.
         */
        public @Nullable String getText() {
            return text;
        }

        public void setText(@Nullable String setterArg) {
            this.text = setterArg;
        }

        /**
         * Required Boolean; list position 2.
         */
        private @NonNull Boolean isPartial;

        public @NonNull Boolean getIsPartial() {
            return isPartial;
        }

        public void setIsPartial(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isPartial\" is null.");
            }
            this.isPartial = setterArg;
        }

        /**
         * Optional enum; list position 3. Inside the list it is encoded on its own under tag 129
         * as its index number.
         */
        private @Nullable RealtimeVoiceErrorCode clientErrorCode;

        public @Nullable RealtimeVoiceErrorCode getClientErrorCode() {
            return clientErrorCode;
        }

        public void setClientErrorCode(@Nullable RealtimeVoiceErrorCode setterArg) {
            this.clientErrorCode = setterArg;
        }

        /**
         * Optional String; list position 4. ydErrorMsg follows at position 5.
         */
        private @Nullable String ydErrorCode;

        public @Nullable String getYdErrorCode() {
            return ydErrorCode;
        }

        public void setYdErrorCode(@Nullable String setterArg) {
            this.ydErrorCode = setterArg;
        }

        private @Nullable String ydErrorMsg;

        public @Nullable String getYdErrorMsg() {
            return ydErrorMsg;
        }

        public void setYdErrorMsg(@Nullable String setterArg) {
            this.ydErrorMsg = setterArg;
        }

        /**
         * 返回参数
         */
        public static final class Builder {

            /**
             * isOk and isPartial are the checked fields; build() throws when either is unset, and
             * isOk is checked first.
             */
            private @Nullable Boolean isOk;

            @CanIgnoreReturnValue
            public @NonNull Builder setIsOk(@NonNull Boolean setterArg) {
                this.isOk = setterArg;
                return this;
            }

            private @Nullable String text;

            @CanIgnoreReturnValue
            public @NonNull Builder setText(@Nullable String setterArg) {
                this.text = setterArg;
                return this;
            }

            private @Nullable Boolean isPartial;

            @CanIgnoreReturnValue
            public @NonNull Builder setIsPartial(@NonNull Boolean setterArg) {
                this.isPartial = setterArg;
                return this;
            }

            private @Nullable RealtimeVoiceErrorCode clientErrorCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setClientErrorCode(@Nullable RealtimeVoiceErrorCode setterArg) {
                this.clientErrorCode = setterArg;
                return this;
            }

            private @Nullable String ydErrorCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setYdErrorCode(@Nullable String setterArg) {
                this.ydErrorCode = setterArg;
                return this;
            }

            private @Nullable String ydErrorMsg;

            @CanIgnoreReturnValue
            public @NonNull Builder setYdErrorMsg(@Nullable String setterArg) {
                this.ydErrorMsg = setterArg;
                return this;
            }

            /**
             * Runs setters in list order, so an unset isOk fails before isPartial is examined.
             */
            public @NonNull RealtimeVoiceResult build() {
                RealtimeVoiceResult pigeonReturn = new RealtimeVoiceResult();
                pigeonReturn.setIsOk(isOk);
                pigeonReturn.setText(text);
                pigeonReturn.setIsPartial(isPartial);
                pigeonReturn.setClientErrorCode(clientErrorCode);
                pigeonReturn.setYdErrorCode(ydErrorCode);
                pigeonReturn.setYdErrorMsg(ydErrorMsg);
                return pigeonReturn;
            }
        }

        @NonNull
        public ArrayList<Object> toList() {
            // Order isOk, text, isPartial, clientErrorCode, ydErrorCode, ydErrorMsg. The enum at
            // position 3 is left as a constant; the codec turns it into tag 129 and a number while
            // writing the list.
            ArrayList<Object> toListResult = new ArrayList<>(6);
            toListResult.add(isOk);
            toListResult.add(text);
            toListResult.add(isPartial);
            toListResult.add(clientErrorCode);
            toListResult.add(ydErrorCode);
            toListResult.add(ydErrorMsg);
            return toListResult;
        }

        /**
         * Element 3 is cast straight to RealtimeVoiceErrorCode because the codec has already
         * decoded tag 129; a list built outside the codec must hold a constant or null there, not
         * a number.
         */
        public static @NonNull RealtimeVoiceResult fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            RealtimeVoiceResult pigeonResult = new RealtimeVoiceResult();
            Object isOk = pigeonVar_list.get(0);
            pigeonResult.setIsOk((Boolean) isOk);
            Object text = pigeonVar_list.get(1);
            pigeonResult.setText((String) text);
            Object isPartial = pigeonVar_list.get(2);
            pigeonResult.setIsPartial((Boolean) isPartial);
            Object clientErrorCode = pigeonVar_list.get(3);
            pigeonResult.setClientErrorCode((RealtimeVoiceErrorCode) clientErrorCode);
            Object ydErrorCode = pigeonVar_list.get(4);
            pigeonResult.setYdErrorCode((String) ydErrorCode);
            Object ydErrorMsg = pigeonVar_list.get(5);
            pigeonResult.setYdErrorMsg((String) ydErrorMsg);
            return pigeonResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RealtimeVoiceResult that = (RealtimeVoiceResult) o;
            // Enum constants are compared through Objects.equals, which for an enum amounts to an
            // identity check and also treats two nulls as equal.
            return isOk.equals(that.isOk) && Objects.equals(text, that.text) && isPartial.equals(that.isPartial) && Objects.equals(clientErrorCode, that.clientErrorCode) && Objects.equals(ydErrorCode, that.ydErrorCode) && Objects.equals(ydErrorMsg, that.ydErrorMsg);
        }

        @Override
        public int hashCode() {
            return Objects.hash(isOk, text, isPartial, clientErrorCode, ydErrorCode, ydErrorMsg);
        }
    }

    /**
     * Marker for the builder setters whose returned Builder callers may ignore. With CLASS
     * retention it is kept in class files but is not readable by reflection at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    public @interface CanIgnoreReturnValue {
    }

    /**
     * Transforms a {@link Throwable} into an ArrayList used for error handling.
     *
     * <p>Errors going from Java to Dart are encoded into an ArrayList by {@link #wrapError}.
     */
    @NonNull
    public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        // Always returns three elements, which is the error shape. For a FlutterError these are
        // its code, message and details. For any other Throwable, for example an
        // IllegalStateException with message boom, they are "java.lang.IllegalStateException:
        // boom", "IllegalStateException", and a string holding the cause and the stack trace.
        ArrayList<Object> errorList = new ArrayList<>(3);
        if (exception instanceof FlutterError) {
            FlutterError error = (FlutterError) exception;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            // Without a FlutterError, toString becomes the error code and the simple class name
            // becomes the message.
            errorList.add(exception.toString());
            errorList.add(exception.getClass().getSimpleName());
            // getCause() is concatenated directly, so an exception without a cause reads "Cause:
            // null"; Log.getStackTraceString supplies the full trace as text.
            errorList.add(
                    "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
        return errorList;
    }
}
