/*
 * Defines the data classes, codec and channel wiring that carry messages between Dart and this
 * Android plug-in for a one-key sign-in page. Dart calls into Java through AuthHostApi: setUp
 * registers one BasicMessageChannel per method, unpacks the argument list and sends back a
 * one-element success list or a three-element error list built by wrapError. Java calls into Dart
 * through AuthCallback, which opens a channel per call and turns Dart's reply into success, error
 * or a connection error on a VoidResult. ButtonConfig, AuthItem, UiConfig and TokenResult travel
 * as positional lists tagged by PigeonCodec. Both directions share the single
 * PigeonCodec.INSTANCE, so the tag numbers and list positions must match the Dart side exactly.
 */
package cn.cj.flutter_auth_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Messages between the Dart side of flutter_auth_sdk and this plug-in (pigeon style): the host
 * API AuthHostApi, the Flutter API AuthCallback and the data classes they carry.
 */
public class Messages {

    /**
     * Extends the standard Flutter codec with one tag byte per data class: 129 ButtonConfig, 130
     * AuthItem, 131 UiConfig, 132 TokenResult. Each object is written as its tag followed by its
     * toList() list, and read back by the matching fromList. Any value that is not one of these
     * four classes, or any other tag, is handled by StandardMessageCodec.
     */
    public static class PigeonCodec extends StandardMessageCodec {
        /**
         * One shared instance serves both AuthHostApi.getCodec and AuthCallback.getCodec, so both
         * directions use the same tag table.
         */
        public static final PigeonCodec INSTANCE = new PigeonCodec();

        /**
         * Private so INSTANCE is the only codec; callers go through the getCodec methods.
         */
        private PigeonCodec() {}
        @Override
        public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            // The tag has already been consumed by the base codec's readValue; this method only
            // decides how to read the bytes that follow it.
            switch (type) {
                case (byte)129:
                    // readValue decodes the nested list, and nested tagged values inside it are
                    // decoded first, so fromList receives finished objects. For example, a
                    // UiConfig's logoImage arrives as a ButtonConfig, not as a raw list.
                    return ButtonConfig.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)130:
                    return AuthItem.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)131:
                    return UiConfig.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)132:
                    return TokenResult.fromList((ArrayList<Object>) readValue(buffer));
                default:
                    // Tags not listed above fall back to the standard types such as strings,
                    // numbers, lists and maps; an unknown tag is the base codec's to handle.
                    return super.readValueOfType(type, buffer);
            }
        }
        @Override
        public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            // The list written after each tag goes back through this same writeValue, so nested
            // objects are tagged too. For example, a UiConfig whose closeButton is set writes 131,
            // then a 31-element list whose element 18 is written as 129 followed by the button's
            // three-element list.
            if (value instanceof ButtonConfig) {
                stream.write(129);
                writeValue(stream, ((ButtonConfig) value).toList());
            } else if (value instanceof AuthItem) {
                stream.write(130);
                writeValue(stream, ((AuthItem) value).toList());
            } else if (value instanceof UiConfig) {
                stream.write(131);
                writeValue(stream, ((UiConfig) value).toList());
            } else if (value instanceof TokenResult) {
                stream.write(132);
                writeValue(stream, ((TokenResult) value).toList());
            } else {
                // Lists, maps, strings, numbers and null go to StandardMessageCodec, which writes
                // list elements through writeValue again, so data objects inside a plain list,
                // such as the AuthItem entries of otherAuthItems, still get their tag.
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
         * The message goes to RuntimeException, so getMessage() returns it; wrapError reads code,
         * getMessage() and details in that order to build the error reply.
         */
        public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }

    @NonNull
    public static FlutterError createConnectionError(@NonNull String channelName) {
        // AuthCallback.send uses this when Dart's reply is not a list, which it takes to mean no
        // Dart handler answered on that channel. The details are an empty string, and the message
        // names the full channel, suffix included.
        return new FlutterError("channel-error",  "Unable to establish connection on channel: " + channelName + ".", "");}


    /**
     * The Java side of the calls that Dart starts. An implementation is attached with setUp, and
     * each method is reached through its own channel named after the method.
     */
    public interface AuthHostApi {

        /**
         * The codec used by AuthHostApi.
         */
        @NonNull
        static MessageCodec<Object> getCodec() {
            // Both this interface and AuthCallback return the same codec instance, so either can
            // encode what the other decodes.
            return PigeonCodec.INSTANCE;
        }

        /** Opens the login page; the result tells whether it could be opened. */
        void openAuthPage(@NonNull UiConfig configs, @NonNull Result<Boolean> result);
        /** Takes a new page configuration and prepares the sign-in SDK (environment check). */
        void updateAndInit(@NonNull UiConfig configs);

        /** Sets up an instance of `AuthHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable AuthHostApi api) {
            // With an empty suffix the channel names stay at their base form, for example the
            // openAuthPage method uses the channel name without a trailing dot.
            setUp(binaryMessenger, "", api);
        }
        /** Sets up an instance of `AuthHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, @NonNull String messageChannelSuffix, @Nullable AuthHostApi api) {
            // A non-empty suffix gets a leading dot so several plug-in instances can use separate
            // channels: a suffix "auth" yields
            // "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.openAuthPage.auth". An empty suffix
            // adds nothing.
            messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
            {
                // Each method has its own channel, and the name built here must match the one Dart
                // sends on, suffix included, or the call never reaches this handler.
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.openAuthPage" + messageChannelSuffix, getCodec());
                // Passing null for api clears any handler left on this channel, which is how a
                // plug-in detaches; a non-null api replaces whatever handler was there.
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        // The success reply is a list with just the return value, and the error
                        // reply is a three-element list from wrapError. Dart tells them apart by
                        // length.
                        ArrayList<Object> wrapped = new ArrayList<>();
                        // Arguments arrive as a positional list already decoded by PigeonCodec, so
                        // element 0 is a UiConfig object built from tag 131.
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        UiConfig configsArg = (UiConfig) args.get(0);

                        // The reply is not sent when this handler returns but when the
                        // implementation calls success or error. If it calls neither, Dart gets no
                        // reply to this call.
                        Result<Boolean> resultCallback =
                                new Result<Boolean>() {
                                    public void success(Boolean result) {
                                        // Builds the one-element success list, for example [true]
                                        // once the page opened, which Dart reads as the Boolean
                                        // result.
                                        wrapped.add(0, result);
                                        reply.reply(wrapped);
                                    }

                                    public void error(Throwable error) {
                                        // Errors reported through the callback are converted to
                                        // the same three-element list used for exceptions, so Dart
                                        // sees code, message and details.
                                        ArrayList<Object> wrappedError = wrapError(error);
                                        reply.reply(wrappedError);
                                    }
                                };

                        // A failure meant for Dart has to go through resultCallback.error to come
                        // back as an error list; this handler does not wrap the call in try and
                        // catch.
                        api.openAuthPage(configsArg, resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                // Second channel, set up the same way as the first but for the method that
                // completes synchronously.
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.updateAndInit" + messageChannelSuffix, getCodec());
                // The same null rule as above applies: a null api removes the handler from this
                // channel too.
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        UiConfig configsArg = (UiConfig) args.get(0);
                        // updateAndInit returns nothing and completes before the reply, so the
                        // whole call is wrapped and any throw becomes an error reply.
                        try {
                            api.updateAndInit(configsArg);
                            // Adding null makes the reply a one-element list [null], which Dart
                            // reads as success with no value; an empty list would not have the
                            // expected length.
                            wrapped.add(0, null);
                        }
                        catch (Throwable exception) {
                            // The whole reply is replaced by the error list, so a failed call
                            // answers with three elements instead of one.
                            wrapped = wrapError(exception);
                        }
                        // Exactly one reply is sent per message on this channel, whether the call
                        // succeeded or threw.
                        reply.reply(wrapped);
                    });
                } else {
                    // Detaching mirrors the branch above so both channels are cleared together.
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    /**
     * Generated class from Pigeon that represents Flutter messages that can be called from Java.
     */
    public static class AuthCallback {
        /**
         * Messenger on which every outgoing call opens its channel; it is fixed for the life of
         * this object.
         */
        @NonNull
        private final BinaryMessenger binaryMessenger;
        /**
         * Stored already normalized, either empty or starting with a dot, so send can append it
         * directly to the channel name.
         */
        private final String messageChannelSuffix;
        public AuthCallback(@NonNull BinaryMessenger argBinaryMessenger){
            // An empty suffix makes the channel names end at the method name, matching a Dart side
            // set up without a suffix.
            this(argBinaryMessenger, "");
        }
        public AuthCallback(@NonNull BinaryMessenger argBinaryMessenger, @NonNull String messageChannelSuffix) {
            this.binaryMessenger = argBinaryMessenger;
            // Same normalization as AuthHostApi.setUp: "auth" becomes ".auth", and an empty string
            // stays empty.
            this.messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
        }
        /**
         * The codec used by AuthCallback.
         */
        @NonNull
        public static MessageCodec<Object> getCodec() {
            // Returns the shared codec so TokenResult and AuthItem arguments are written with tags
            // 132 and 130.
            return PigeonCodec.INSTANCE;
        }
        /** The token of a finished one-key login. */
        public void sendTokenResult(@NonNull TokenResult resultArg, @NonNull VoidResult result) {
            // The single argument is wrapped in a mutable one-element list because the Dart side
            // unpacks arguments by position.
            send("sendTokenResult", new ArrayList<>(Collections.singletonList(resultArg)), result);
        }
        /** The switch button of the login page (WeChat login). */
        public void onClickWechatAuth(@NonNull VoidResult result) {
            // No arguments are needed, so null is sent as the message body instead of an empty
            // list.
            send("onClickWechatAuth", null, result);
        }
        /** One of the other login items, with its index in UiConfig.otherAuthItems. */
        public void onClickOtherEvent(@NonNull Long indexArg, @NonNull AuthItem itemArg, @NonNull VoidResult result) {
            // The order is fixed: index first, then the item, which Dart reads as positions 0 and
            // 1. The index is a Long so it is encoded as a Dart int.
            send("onClickOtherEvent", new ArrayList<>(Arrays.asList(indexArg, itemArg)), result);
        }

        /**
         * Every call builds a fresh channel on the stored messenger and sends the argument list;
         * the result callback runs when Dart replies. The channel name is the method name plus the
         * normalized suffix, for example
         * "dev.flutter.pigeon.flutter_auth_sdk.AuthCallback.sendTokenResult" with no suffix.
         */
        private void send(String method, ArrayList<Object> args, VoidResult result) {
            final String channelName = "dev.flutter.pigeon.flutter_auth_sdk.AuthCallback." + method + messageChannelSuffix;
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
            channel.send(
                    args,
                    channelReply -> {
                        // A list reply means a Dart handler answered; any other reply, such as
                        // null, goes to the connection-error branch below.
                        if (channelReply instanceof List) {
                            List<Object> listReply = (List<Object>) channelReply;
                            // More than one element means an error list laid out like wrapError's
                            // output, [code, message, details]. A one-element or empty list is
                            // success.
                            if (listReply.size() > 1) {
                                // The code and message are cast to String and the details are
                                // passed as they are into a FlutterError for the caller.
                                result.error(new FlutterError((String) listReply.get(0), (String) listReply.get(1), listReply.get(2)));
                            } else {
                                result.success();
                            }
                        } else {
                            // The caller receives a FlutterError with code "channel-error" whose
                            // message names the channel, so it can tell a missing Dart listener
                            // from an error Dart reported.
                            result.error(createConnectionError(channelName));
                        }
                    });
        }
    }
    /**
     * Completion for host calls that return a value asynchronously; openAuthPage's implementation
     * must call exactly one of these methods, and only once, because each call sends a reply.
     */
    public interface Result<T> {
        /**
         * The value passed here becomes the only element of the success reply.
         */
        void success(@NonNull T result);
        /**
         * The throwable is turned into a code, message and details by wrapError before it reaches
         * Dart.
         */
        void error(@NonNull Throwable error);
    }
    /**
     * Completion for calls with no result value; AuthCallback uses it to report whether Dart
     * accepted each event.
     */
    public interface VoidResult {
        /**
         * Called when Dart replied with a list of one element or fewer.
         */
        void success();
        /**
         * Receives either the FlutterError built from Dart's error list or the connection error
         * from createConnectionError.
         */
        void error(@NonNull Throwable error);
    }

    /**
     * 图片按钮：图片（文件路径或内置图片名）与宽高
     */
    public static final class ButtonConfig {
        /**
         * Must hold a value whenever the object is used: the setter below and build() reject null,
         * and the no-argument constructor is only used by build and fromList, which always set it.
         */
        private @NonNull String path;

        public @NonNull String getPath() {
            return path;
        }

        public void setPath(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"path\" is null.");
            }
            this.path = setterArg;
        }

        /**
         * Optional; null means no width was given, and toList sends it as null in position 1.
         */
        private @Nullable Double width;

        public @Nullable Double getWidth() {
            return width;
        }

        public void setWidth(@Nullable Double setterArg) {
            this.width = setterArg;
        }

        /**
         * Optional like width; it is sent in position 2 of the list.
         */
        private @Nullable Double height;

        public @Nullable Double getHeight() {
            return height;
        }

        public void setHeight(@Nullable Double setterArg) {
            this.height = setterArg;
        }

        /**
         * Collects values without checking them; checking happens only when build() copies them
         * through the object's setters.
         */
        public static final class Builder {

            /**
             * Nullable here so a builder can exist before the path is known; it must be set before
             * build().
             */
            private @Nullable String path;

            @CanIgnoreReturnValue
            public @NonNull Builder setPath(@NonNull String setterArg) {
                this.path = setterArg;
                return this;
            }

            private @Nullable Double width;

            @CanIgnoreReturnValue
            public @NonNull Builder setWidth(@Nullable Double setterArg) {
                this.width = setterArg;
                return this;
            }

            private @Nullable Double height;

            @CanIgnoreReturnValue
            public @NonNull Builder setHeight(@Nullable Double setterArg) {
                this.height = setterArg;
                return this;
            }

            /**
             * Copies fields through the setters, so build() throws IllegalStateException if
             * setPath was never called, while width and height may stay null.
             */
            public @NonNull ButtonConfig build() {
                ButtonConfig pigeonReturn = new ButtonConfig();
                pigeonReturn.setPath(path);
                pigeonReturn.setWidth(width);
                pigeonReturn.setHeight(height);
                return pigeonReturn;
            }
        }

        /**
         * The positions 0 path, 1 width and 2 height are the wire format and must match fromList
         * and the Dart class; reordering either side breaks decoding.
         */
        @NonNull
        public ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(3);
            toListResult.add(path);
            toListResult.add(width);
            toListResult.add(height);
            return toListResult;
        }

        /**
         * Reads by position from a list of at least three elements; a shorter list throws
         * IndexOutOfBoundsException. A null path throws IllegalStateException, and a width or
         * height that is not a Double throws ClassCastException.
         */
        public static @NonNull ButtonConfig fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            ButtonConfig pigeonResult = new ButtonConfig();
            Object path = pigeonVar_list.get(0);
            pigeonResult.setPath((String) path);
            Object width = pigeonVar_list.get(1);
            pigeonResult.setWidth((Double) width);
            Object height = pigeonVar_list.get(2);
            pigeonResult.setHeight((Double) height);
            return pigeonResult;
        }
    }

    /**
     * 其他登录方式
     */
    public static final class AuthItem {
        /**
         * Required like every field of this class; all four setters reject null.
         */
        private @NonNull String icon;

        public @NonNull String getIcon() {
            return icon;
        }

        /**
         * Throws IllegalStateException on null, so an AuthItem decoded from Dart must carry an
         * icon.
         */
        public void setIcon(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"icon\" is null.");
            }
            this.icon = setterArg;
        }

        /**
         * Unlike ButtonConfig, width is required here and uses the same null check.
         */
        private @NonNull Double width;

        public @NonNull Double getWidth() {
            return width;
        }

        public void setWidth(@NonNull Double setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"width\" is null.");
            }
            this.width = setterArg;
        }

        /**
         * Required; both width and height must be present for the item to be built or decoded.
         */
        private @NonNull Double height;

        public @NonNull Double getHeight() {
            return height;
        }

        public void setHeight(@NonNull Double setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"height\" is null.");
            }
            this.height = setterArg;
        }

        /**
         * A required flag carried with the item. It is passed along unchanged both ways; this
         * class does not interpret it.
         */
        private @NonNull Boolean checkAgreement;

        public @NonNull Boolean getCheckAgreement() {
            return checkAgreement;
        }

        /**
         * Rejects null like the other setters, so the flag is always true or false once set.
         */
        public void setCheckAgreement(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"checkAgreement\" is null.");
            }
            this.checkAgreement = setterArg;
        }

        /**
         * Holds possibly unset values; nothing is checked until build().
         */
        public static final class Builder {

            private @Nullable String icon;

            @CanIgnoreReturnValue
            public @NonNull Builder setIcon(@NonNull String setterArg) {
                this.icon = setterArg;
                return this;
            }

            private @Nullable Double width;

            @CanIgnoreReturnValue
            public @NonNull Builder setWidth(@NonNull Double setterArg) {
                this.width = setterArg;
                return this;
            }

            private @Nullable Double height;

            @CanIgnoreReturnValue
            public @NonNull Builder setHeight(@NonNull Double setterArg) {
                this.height = setterArg;
                return this;
            }

            private @Nullable Boolean checkAgreement;

            @CanIgnoreReturnValue
            public @NonNull Builder setCheckAgreement(@NonNull Boolean setterArg) {
                this.checkAgreement = setterArg;
                return this;
            }

            /**
             * Each setter checks its value, so build() throws IllegalStateException at the first
             * of icon, width, height or checkAgreement that was never set, in that order.
             */
            public @NonNull AuthItem build() {
                AuthItem pigeonReturn = new AuthItem();
                pigeonReturn.setIcon(icon);
                pigeonReturn.setWidth(width);
                pigeonReturn.setHeight(height);
                pigeonReturn.setCheckAgreement(checkAgreement);
                return pigeonReturn;
            }
        }

        /**
         * Fixed positions 0 icon, 1 width, 2 height, 3 checkAgreement; the list is written after
         * tag 130.
         */
        @NonNull
        public ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(icon);
            toListResult.add(width);
            toListResult.add(height);
            toListResult.add(checkAgreement);
            return toListResult;
        }

        /**
         * Expects at least four elements in the toList order; a null in any position throws
         * IllegalStateException through the setters, and a wrong type throws ClassCastException.
         */
        public static @NonNull AuthItem fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            AuthItem pigeonResult = new AuthItem();
            Object icon = pigeonVar_list.get(0);
            pigeonResult.setIcon((String) icon);
            Object width = pigeonVar_list.get(1);
            pigeonResult.setWidth((Double) width);
            Object height = pigeonVar_list.get(2);
            pigeonResult.setHeight((Double) height);
            Object checkAgreement = pigeonVar_list.get(3);
            pigeonResult.setCheckAgreement((Boolean) checkAgreement);
            return pigeonResult;
        }
    }

    /**
     * 登录页配置
     */
    public static final class UiConfig {
        /**
         * Every field of this class is nullable with no check, so a configuration where only some
         * fields are set, or none, is valid both from the builder and from Dart.
         */
        private @Nullable String authSdkInfo;

        public @Nullable String getAuthSdkInfo() {
            return authSdkInfo;
        }

        public void setAuthSdkInfo(@Nullable String setterArg) {
            this.authSdkInfo = setterArg;
        }

        private @Nullable String privacyUrl;

        public @Nullable String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(@Nullable String setterArg) {
            this.privacyUrl = setterArg;
        }

        private @Nullable String serviceUrl;

        public @Nullable String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(@Nullable String setterArg) {
            this.serviceUrl = setterArg;
        }

        private @Nullable String privacyOneUrl;

        public @Nullable String getPrivacyOneUrl() {
            return privacyOneUrl;
        }

        public void setPrivacyOneUrl(@Nullable String setterArg) {
            this.privacyOneUrl = setterArg;
        }

        private @Nullable String privacyTwoUrl;

        public @Nullable String getPrivacyTwoUrl() {
            return privacyTwoUrl;
        }

        public void setPrivacyTwoUrl(@Nullable String setterArg) {
            this.privacyTwoUrl = setterArg;
        }

        private @Nullable String primaryColor;

        public @Nullable String getPrimaryColor() {
            return primaryColor;
        }

        public void setPrimaryColor(@Nullable String setterArg) {
            this.primaryColor = setterArg;
        }

        private @Nullable Double logoOffsetY;

        public @Nullable Double getLogoOffsetY() {
            return logoOffsetY;
        }

        public void setLogoOffsetY(@Nullable Double setterArg) {
            this.logoOffsetY = setterArg;
        }

        private @Nullable Double numFieldOffsetY;

        public @Nullable Double getNumFieldOffsetY() {
            return numFieldOffsetY;
        }

        public void setNumFieldOffsetY(@Nullable Double setterArg) {
            this.numFieldOffsetY = setterArg;
        }

        private @Nullable Double sloganOffsetY;

        public @Nullable Double getSloganOffsetY() {
            return sloganOffsetY;
        }

        public void setSloganOffsetY(@Nullable Double setterArg) {
            this.sloganOffsetY = setterArg;
        }

        private @Nullable Double logBtnOffsetY;

        public @Nullable Double getLogBtnOffsetY() {
            return logBtnOffsetY;
        }

        public void setLogBtnOffsetY(@Nullable Double setterArg) {
            this.logBtnOffsetY = setterArg;
        }

        private @Nullable Double privacyOffsetY;

        public @Nullable Double getPrivacyOffsetY() {
            return privacyOffsetY;
        }

        public void setPrivacyOffsetY(@Nullable Double setterArg) {
            this.privacyOffsetY = setterArg;
        }

        private @Nullable String sloganTextColor;

        public @Nullable String getSloganTextColor() {
            return sloganTextColor;
        }

        public void setSloganTextColor(@Nullable String setterArg) {
            this.sloganTextColor = setterArg;
        }

        private @Nullable Double sloganTextSize;

        public @Nullable Double getSloganTextSize() {
            return sloganTextSize;
        }

        public void setSloganTextSize(@Nullable Double setterArg) {
            this.sloganTextSize = setterArg;
        }

        private @Nullable String numberColor;

        public @Nullable String getNumberColor() {
            return numberColor;
        }

        public void setNumberColor(@Nullable String setterArg) {
            this.numberColor = setterArg;
        }

        private @Nullable Double numberSize;

        public @Nullable Double getNumberSize() {
            return numberSize;
        }

        public void setNumberSize(@Nullable Double setterArg) {
            this.numberSize = setterArg;
        }

        private @Nullable String logBtnTextColor;

        public @Nullable String getLogBtnTextColor() {
            return logBtnTextColor;
        }

        public void setLogBtnTextColor(@Nullable String setterArg) {
            this.logBtnTextColor = setterArg;
        }

        private @Nullable Double logBtnTextSize;

        public @Nullable Double getLogBtnTextSize() {
            return logBtnTextSize;
        }

        public void setLogBtnTextSize(@Nullable Double setterArg) {
            this.logBtnTextSize = setterArg;
        }

        /**
         * Nested ButtonConfig values are kept as objects; the codec writes each with tag 129 when
         * the whole config is sent.
         */
        private @Nullable ButtonConfig logoImage;

        public @Nullable ButtonConfig getLogoImage() {
            return logoImage;
        }

        public void setLogoImage(@Nullable ButtonConfig setterArg) {
            this.logoImage = setterArg;
        }

        private @Nullable ButtonConfig closeButton;

        public @Nullable ButtonConfig getCloseButton() {
            return closeButton;
        }

        public void setCloseButton(@Nullable ButtonConfig setterArg) {
            this.closeButton = setterArg;
        }

        private @Nullable String pageBackground;

        public @Nullable String getPageBackground() {
            return pageBackground;
        }

        public void setPageBackground(@Nullable String setterArg) {
            this.pageBackground = setterArg;
        }

        private @Nullable ButtonConfig switchButton;

        public @Nullable ButtonConfig getSwitchButton() {
            return switchButton;
        }

        public void setSwitchButton(@Nullable ButtonConfig setterArg) {
            this.switchButton = setterArg;
        }

        private @Nullable ButtonConfig logBtnBackground;

        public @Nullable ButtonConfig getLogBtnBackground() {
            return logBtnBackground;
        }

        public void setLogBtnBackground(@Nullable ButtonConfig setterArg) {
            this.logBtnBackground = setterArg;
        }

        private @Nullable ButtonConfig uncheckedImage;

        public @Nullable ButtonConfig getUncheckedImage() {
            return uncheckedImage;
        }

        public void setUncheckedImage(@Nullable ButtonConfig setterArg) {
            this.uncheckedImage = setterArg;
        }

        private @Nullable ButtonConfig checkedImage;

        public @Nullable ButtonConfig getCheckedImage() {
            return checkedImage;
        }

        public void setCheckedImage(@Nullable ButtonConfig setterArg) {
            this.checkedImage = setterArg;
        }

        private @Nullable String otherTitle;

        public @Nullable String getOtherTitle() {
            return otherTitle;
        }

        public void setOtherTitle(@Nullable String setterArg) {
            this.otherTitle = setterArg;
        }

        private @Nullable String otherTitleTextColor;

        public @Nullable String getOtherTitleTextColor() {
            return otherTitleTextColor;
        }

        public void setOtherTitleTextColor(@Nullable String setterArg) {
            this.otherTitleTextColor = setterArg;
        }

        private @Nullable Double otherTitleTextSize;

        public @Nullable Double getOtherTitleTextSize() {
            return otherTitleTextSize;
        }

        public void setOtherTitleTextSize(@Nullable Double setterArg) {
            this.otherTitleTextSize = setterArg;
        }

        /**
         * Holds AuthItem objects decoded by the codec with tag 130; AuthCallback.onClickOtherEvent
         * reports positions within this list.
         */
        private @Nullable List<AuthItem> otherAuthItems;

        public @Nullable List<AuthItem> getOtherAuthItems() {
            return otherAuthItems;
        }

        public void setOtherAuthItems(@Nullable List<AuthItem> setterArg) {
            this.otherAuthItems = setterArg;
        }

        private @Nullable Double authItemSpacing;

        public @Nullable Double getAuthItemSpacing() {
            return authItemSpacing;
        }

        public void setAuthItemSpacing(@Nullable Double setterArg) {
            this.authItemSpacing = setterArg;
        }

        private @Nullable Double authItemMarginTop;

        public @Nullable Double getAuthItemMarginTop() {
            return authItemMarginTop;
        }

        public void setAuthItemMarginTop(@Nullable Double setterArg) {
            this.authItemMarginTop = setterArg;
        }

        private @Nullable ButtonConfig describeImage;

        public @Nullable ButtonConfig getDescribeImage() {
            return describeImage;
        }

        public void setDescribeImage(@Nullable ButtonConfig setterArg) {
            this.describeImage = setterArg;
        }

        /**
         * Every setter accepts null and build() adds no checks, so any combination of unset fields
         * builds.
         */
        public static final class Builder {

            private @Nullable String authSdkInfo;

            @CanIgnoreReturnValue
            public @NonNull Builder setAuthSdkInfo(@Nullable String setterArg) {
                this.authSdkInfo = setterArg;
                return this;
            }

            private @Nullable String privacyUrl;

            @CanIgnoreReturnValue
            public @NonNull Builder setPrivacyUrl(@Nullable String setterArg) {
                this.privacyUrl = setterArg;
                return this;
            }

            private @Nullable String serviceUrl;

            @CanIgnoreReturnValue
            public @NonNull Builder setServiceUrl(@Nullable String setterArg) {
                this.serviceUrl = setterArg;
                return this;
            }

            private @Nullable String privacyOneUrl;

            @CanIgnoreReturnValue
            public @NonNull Builder setPrivacyOneUrl(@Nullable String setterArg) {
                this.privacyOneUrl = setterArg;
                return this;
            }

            private @Nullable String privacyTwoUrl;

            @CanIgnoreReturnValue
            public @NonNull Builder setPrivacyTwoUrl(@Nullable String setterArg) {
                this.privacyTwoUrl = setterArg;
                return this;
            }

            private @Nullable String primaryColor;

            @CanIgnoreReturnValue
            public @NonNull Builder setPrimaryColor(@Nullable String setterArg) {
                this.primaryColor = setterArg;
                return this;
            }

            private @Nullable Double logoOffsetY;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogoOffsetY(@Nullable Double setterArg) {
                this.logoOffsetY = setterArg;
                return this;
            }

            private @Nullable Double numFieldOffsetY;

            @CanIgnoreReturnValue
            public @NonNull Builder setNumFieldOffsetY(@Nullable Double setterArg) {
                this.numFieldOffsetY = setterArg;
                return this;
            }

            private @Nullable Double sloganOffsetY;

            @CanIgnoreReturnValue
            public @NonNull Builder setSloganOffsetY(@Nullable Double setterArg) {
                this.sloganOffsetY = setterArg;
                return this;
            }

            private @Nullable Double logBtnOffsetY;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogBtnOffsetY(@Nullable Double setterArg) {
                this.logBtnOffsetY = setterArg;
                return this;
            }

            private @Nullable Double privacyOffsetY;

            @CanIgnoreReturnValue
            public @NonNull Builder setPrivacyOffsetY(@Nullable Double setterArg) {
                this.privacyOffsetY = setterArg;
                return this;
            }

            private @Nullable String sloganTextColor;

            @CanIgnoreReturnValue
            public @NonNull Builder setSloganTextColor(@Nullable String setterArg) {
                this.sloganTextColor = setterArg;
                return this;
            }

            private @Nullable Double sloganTextSize;

            @CanIgnoreReturnValue
            public @NonNull Builder setSloganTextSize(@Nullable Double setterArg) {
                this.sloganTextSize = setterArg;
                return this;
            }

            private @Nullable String numberColor;

            @CanIgnoreReturnValue
            public @NonNull Builder setNumberColor(@Nullable String setterArg) {
                this.numberColor = setterArg;
                return this;
            }

            private @Nullable Double numberSize;

            @CanIgnoreReturnValue
            public @NonNull Builder setNumberSize(@Nullable Double setterArg) {
                this.numberSize = setterArg;
                return this;
            }

            private @Nullable String logBtnTextColor;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogBtnTextColor(@Nullable String setterArg) {
                this.logBtnTextColor = setterArg;
                return this;
            }

            private @Nullable Double logBtnTextSize;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogBtnTextSize(@Nullable Double setterArg) {
                this.logBtnTextSize = setterArg;
                return this;
            }

            private @Nullable ButtonConfig logoImage;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogoImage(@Nullable ButtonConfig setterArg) {
                this.logoImage = setterArg;
                return this;
            }

            private @Nullable ButtonConfig closeButton;

            @CanIgnoreReturnValue
            public @NonNull Builder setCloseButton(@Nullable ButtonConfig setterArg) {
                this.closeButton = setterArg;
                return this;
            }

            private @Nullable String pageBackground;

            @CanIgnoreReturnValue
            public @NonNull Builder setPageBackground(@Nullable String setterArg) {
                this.pageBackground = setterArg;
                return this;
            }

            private @Nullable ButtonConfig switchButton;

            @CanIgnoreReturnValue
            public @NonNull Builder setSwitchButton(@Nullable ButtonConfig setterArg) {
                this.switchButton = setterArg;
                return this;
            }

            private @Nullable ButtonConfig logBtnBackground;

            @CanIgnoreReturnValue
            public @NonNull Builder setLogBtnBackground(@Nullable ButtonConfig setterArg) {
                this.logBtnBackground = setterArg;
                return this;
            }

            private @Nullable ButtonConfig uncheckedImage;

            @CanIgnoreReturnValue
            public @NonNull Builder setUncheckedImage(@Nullable ButtonConfig setterArg) {
                this.uncheckedImage = setterArg;
                return this;
            }

            private @Nullable ButtonConfig checkedImage;

            @CanIgnoreReturnValue
            public @NonNull Builder setCheckedImage(@Nullable ButtonConfig setterArg) {
                this.checkedImage = setterArg;
                return this;
            }

            private @Nullable String otherTitle;

            @CanIgnoreReturnValue
            public @NonNull Builder setOtherTitle(@Nullable String setterArg) {
                this.otherTitle = setterArg;
                return this;
            }

            private @Nullable String otherTitleTextColor;

            @CanIgnoreReturnValue
            public @NonNull Builder setOtherTitleTextColor(@Nullable String setterArg) {
                this.otherTitleTextColor = setterArg;
                return this;
            }

            private @Nullable Double otherTitleTextSize;

            @CanIgnoreReturnValue
            public @NonNull Builder setOtherTitleTextSize(@Nullable Double setterArg) {
                this.otherTitleTextSize = setterArg;
                return this;
            }

            private @Nullable List<AuthItem> otherAuthItems;

            @CanIgnoreReturnValue
            public @NonNull Builder setOtherAuthItems(@Nullable List<AuthItem> setterArg) {
                this.otherAuthItems = setterArg;
                return this;
            }

            private @Nullable Double authItemSpacing;

            @CanIgnoreReturnValue
            public @NonNull Builder setAuthItemSpacing(@Nullable Double setterArg) {
                this.authItemSpacing = setterArg;
                return this;
            }

            private @Nullable Double authItemMarginTop;

            @CanIgnoreReturnValue
            public @NonNull Builder setAuthItemMarginTop(@Nullable Double setterArg) {
                this.authItemMarginTop = setterArg;
                return this;
            }

            private @Nullable ButtonConfig describeImage;

            @CanIgnoreReturnValue
            public @NonNull Builder setDescribeImage(@Nullable ButtonConfig setterArg) {
                this.describeImage = setterArg;
                return this;
            }

            /**
             * Copies all 31 fields through setters that accept null, so this build never throws.
             */
            public @NonNull UiConfig build() {
                UiConfig pigeonReturn = new UiConfig();
                pigeonReturn.setAuthSdkInfo(authSdkInfo);
                pigeonReturn.setPrivacyUrl(privacyUrl);
                pigeonReturn.setServiceUrl(serviceUrl);
                pigeonReturn.setPrivacyOneUrl(privacyOneUrl);
                pigeonReturn.setPrivacyTwoUrl(privacyTwoUrl);
                pigeonReturn.setPrimaryColor(primaryColor);
                pigeonReturn.setLogoOffsetY(logoOffsetY);
                pigeonReturn.setNumFieldOffsetY(numFieldOffsetY);
                pigeonReturn.setSloganOffsetY(sloganOffsetY);
                pigeonReturn.setLogBtnOffsetY(logBtnOffsetY);
                pigeonReturn.setPrivacyOffsetY(privacyOffsetY);
                pigeonReturn.setSloganTextColor(sloganTextColor);
                pigeonReturn.setSloganTextSize(sloganTextSize);
                pigeonReturn.setNumberColor(numberColor);
                pigeonReturn.setNumberSize(numberSize);
                pigeonReturn.setLogBtnTextColor(logBtnTextColor);
                pigeonReturn.setLogBtnTextSize(logBtnTextSize);
                pigeonReturn.setLogoImage(logoImage);
                pigeonReturn.setCloseButton(closeButton);
                pigeonReturn.setPageBackground(pageBackground);
                pigeonReturn.setSwitchButton(switchButton);
                pigeonReturn.setLogBtnBackground(logBtnBackground);
                pigeonReturn.setUncheckedImage(uncheckedImage);
                pigeonReturn.setCheckedImage(checkedImage);
                pigeonReturn.setOtherTitle(otherTitle);
                pigeonReturn.setOtherTitleTextColor(otherTitleTextColor);
                pigeonReturn.setOtherTitleTextSize(otherTitleTextSize);
                pigeonReturn.setOtherAuthItems(otherAuthItems);
                pigeonReturn.setAuthItemSpacing(authItemSpacing);
                pigeonReturn.setAuthItemMarginTop(authItemMarginTop);
                pigeonReturn.setDescribeImage(describeImage);
                return pigeonReturn;
            }
        }

        /**
         * Thirty-one fixed positions that must match fromList and the Dart side: for example,
         * index 17 is logoImage, 20 switchButton and 27 otherAuthItems. A field added or moved
         * must change both methods and the Dart class together.
         */
        @NonNull
        public ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(31);
            toListResult.add(authSdkInfo);
            toListResult.add(privacyUrl);
            toListResult.add(serviceUrl);
            toListResult.add(privacyOneUrl);
            toListResult.add(privacyTwoUrl);
            toListResult.add(primaryColor);
            toListResult.add(logoOffsetY);
            toListResult.add(numFieldOffsetY);
            toListResult.add(sloganOffsetY);
            toListResult.add(logBtnOffsetY);
            toListResult.add(privacyOffsetY);
            toListResult.add(sloganTextColor);
            toListResult.add(sloganTextSize);
            toListResult.add(numberColor);
            toListResult.add(numberSize);
            toListResult.add(logBtnTextColor);
            toListResult.add(logBtnTextSize);
            // Nested objects go into the list as they are; the codec's writeValue tags them when
            // the list itself is written.
            toListResult.add(logoImage);
            toListResult.add(closeButton);
            toListResult.add(pageBackground);
            toListResult.add(switchButton);
            toListResult.add(logBtnBackground);
            toListResult.add(uncheckedImage);
            toListResult.add(checkedImage);
            toListResult.add(otherTitle);
            toListResult.add(otherTitleTextColor);
            toListResult.add(otherTitleTextSize);
            // The list of items is stored as a single element, and each AuthItem inside is written
            // with tag 130 when the codec reaches it.
            toListResult.add(otherAuthItems);
            toListResult.add(authItemSpacing);
            toListResult.add(authItemMarginTop);
            toListResult.add(describeImage);
            return toListResult;
        }

        /**
         * Reads each position back in the toList order. Nested ButtonConfig and AuthItem values
         * are already objects here because the codec decoded them while reading this list, so
         * plain casts are enough.
         */
        public static @NonNull UiConfig fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            UiConfig pigeonResult = new UiConfig();
            // Any position may be null, since every setter of this class accepts null; only a list
            // shorter than 31 elements or a value of the wrong type throws.
            Object authSdkInfo = pigeonVar_list.get(0);
            pigeonResult.setAuthSdkInfo((String) authSdkInfo);
            Object privacyUrl = pigeonVar_list.get(1);
            pigeonResult.setPrivacyUrl((String) privacyUrl);
            Object serviceUrl = pigeonVar_list.get(2);
            pigeonResult.setServiceUrl((String) serviceUrl);
            Object privacyOneUrl = pigeonVar_list.get(3);
            pigeonResult.setPrivacyOneUrl((String) privacyOneUrl);
            Object privacyTwoUrl = pigeonVar_list.get(4);
            pigeonResult.setPrivacyTwoUrl((String) privacyTwoUrl);
            Object primaryColor = pigeonVar_list.get(5);
            pigeonResult.setPrimaryColor((String) primaryColor);
            Object logoOffsetY = pigeonVar_list.get(6);
            pigeonResult.setLogoOffsetY((Double) logoOffsetY);
            Object numFieldOffsetY = pigeonVar_list.get(7);
            pigeonResult.setNumFieldOffsetY((Double) numFieldOffsetY);
            Object sloganOffsetY = pigeonVar_list.get(8);
            pigeonResult.setSloganOffsetY((Double) sloganOffsetY);
            Object logBtnOffsetY = pigeonVar_list.get(9);
            pigeonResult.setLogBtnOffsetY((Double) logBtnOffsetY);
            Object privacyOffsetY = pigeonVar_list.get(10);
            pigeonResult.setPrivacyOffsetY((Double) privacyOffsetY);
            Object sloganTextColor = pigeonVar_list.get(11);
            pigeonResult.setSloganTextColor((String) sloganTextColor);
            Object sloganTextSize = pigeonVar_list.get(12);
            pigeonResult.setSloganTextSize((Double) sloganTextSize);
            Object numberColor = pigeonVar_list.get(13);
            pigeonResult.setNumberColor((String) numberColor);
            Object numberSize = pigeonVar_list.get(14);
            pigeonResult.setNumberSize((Double) numberSize);
            Object logBtnTextColor = pigeonVar_list.get(15);
            pigeonResult.setLogBtnTextColor((String) logBtnTextColor);
            Object logBtnTextSize = pigeonVar_list.get(16);
            pigeonResult.setLogBtnTextSize((Double) logBtnTextSize);
            Object logoImage = pigeonVar_list.get(17);
            pigeonResult.setLogoImage((ButtonConfig) logoImage);
            Object closeButton = pigeonVar_list.get(18);
            pigeonResult.setCloseButton((ButtonConfig) closeButton);
            Object pageBackground = pigeonVar_list.get(19);
            pigeonResult.setPageBackground((String) pageBackground);
            Object switchButton = pigeonVar_list.get(20);
            pigeonResult.setSwitchButton((ButtonConfig) switchButton);
            Object logBtnBackground = pigeonVar_list.get(21);
            pigeonResult.setLogBtnBackground((ButtonConfig) logBtnBackground);
            Object uncheckedImage = pigeonVar_list.get(22);
            pigeonResult.setUncheckedImage((ButtonConfig) uncheckedImage);
            Object checkedImage = pigeonVar_list.get(23);
            pigeonResult.setCheckedImage((ButtonConfig) checkedImage);
            Object otherTitle = pigeonVar_list.get(24);
            pigeonResult.setOtherTitle((String) otherTitle);
            Object otherTitleTextColor = pigeonVar_list.get(25);
            pigeonResult.setOtherTitleTextColor((String) otherTitleTextColor);
            Object otherTitleTextSize = pigeonVar_list.get(26);
            pigeonResult.setOtherTitleTextSize((Double) otherTitleTextSize);
            Object otherAuthItems = pigeonVar_list.get(27);
            // The cast is unchecked, so the element type of the list is not verified here; it
            // holds AuthItem objects only if Dart sent tagged items.
            pigeonResult.setOtherAuthItems((List<AuthItem>) otherAuthItems);
            Object authItemSpacing = pigeonVar_list.get(28);
            pigeonResult.setAuthItemSpacing((Double) authItemSpacing);
            Object authItemMarginTop = pigeonVar_list.get(29);
            pigeonResult.setAuthItemMarginTop((Double) authItemMarginTop);
            Object describeImage = pigeonVar_list.get(30);
            pigeonResult.setDescribeImage((ButtonConfig) describeImage);
            return pigeonResult;
        }
    }

    /**
     * 取号结果
     */
    public static final class TokenResult {
        /**
         * All seven fields are optional; which ones a result fills is decided by the code that
         * builds it, not by this class.
         */
        private @Nullable String vendorName;

        public @Nullable String getVendorName() {
            return vendorName;
        }

        public void setVendorName(@Nullable String setterArg) {
            this.vendorName = setterArg;
        }

        private @Nullable String code;

        public @Nullable String getCode() {
            return code;
        }

        public void setCode(@Nullable String setterArg) {
            this.code = setterArg;
        }

        private @Nullable String msg;

        public @Nullable String getMsg() {
            return msg;
        }

        public void setMsg(@Nullable String setterArg) {
            this.msg = setterArg;
        }

        private @Nullable String carrierFailedResultData;

        public @Nullable String getCarrierFailedResultData() {
            return carrierFailedResultData;
        }

        public void setCarrierFailedResultData(@Nullable String setterArg) {
            this.carrierFailedResultData = setterArg;
        }

        private @Nullable String requestId;

        public @Nullable String getRequestId() {
            return requestId;
        }

        public void setRequestId(@Nullable String setterArg) {
            this.requestId = setterArg;
        }

        /**
         * The only whole-number field; it is written as a Dart int and cast back to Long in
         * fromList.
         */
        private @Nullable Long requestCode;

        public @Nullable Long getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(@Nullable Long setterArg) {
            this.requestCode = setterArg;
        }

        private @Nullable String token;

        public @Nullable String getToken() {
            return token;
        }

        public void setToken(@Nullable String setterArg) {
            this.token = setterArg;
        }

        /**
         * Unchecked builder; any mix of set and unset fields builds into a TokenResult.
         */
        public static final class Builder {

            private @Nullable String vendorName;

            @CanIgnoreReturnValue
            public @NonNull Builder setVendorName(@Nullable String setterArg) {
                this.vendorName = setterArg;
                return this;
            }

            private @Nullable String code;

            @CanIgnoreReturnValue
            public @NonNull Builder setCode(@Nullable String setterArg) {
                this.code = setterArg;
                return this;
            }

            private @Nullable String msg;

            @CanIgnoreReturnValue
            public @NonNull Builder setMsg(@Nullable String setterArg) {
                this.msg = setterArg;
                return this;
            }

            private @Nullable String carrierFailedResultData;

            @CanIgnoreReturnValue
            public @NonNull Builder setCarrierFailedResultData(@Nullable String setterArg) {
                this.carrierFailedResultData = setterArg;
                return this;
            }

            private @Nullable String requestId;

            @CanIgnoreReturnValue
            public @NonNull Builder setRequestId(@Nullable String setterArg) {
                this.requestId = setterArg;
                return this;
            }

            private @Nullable Long requestCode;

            @CanIgnoreReturnValue
            public @NonNull Builder setRequestCode(@Nullable Long setterArg) {
                this.requestCode = setterArg;
                return this;
            }

            private @Nullable String token;

            @CanIgnoreReturnValue
            public @NonNull Builder setToken(@Nullable String setterArg) {
                this.token = setterArg;
                return this;
            }

            /**
             * Never throws, since none of the setters check for null.
             */
            public @NonNull TokenResult build() {
                TokenResult pigeonReturn = new TokenResult();
                pigeonReturn.setVendorName(vendorName);
                pigeonReturn.setCode(code);
                pigeonReturn.setMsg(msg);
                pigeonReturn.setCarrierFailedResultData(carrierFailedResultData);
                pigeonReturn.setRequestId(requestId);
                pigeonReturn.setRequestCode(requestCode);
                pigeonReturn.setToken(token);
                return pigeonReturn;
            }
        }

        /**
         * Seven fixed positions: 0 vendorName, 1 code, 2 msg, 3 carrierFailedResultData, 4
         * requestId, 5 requestCode, 6 token. The list is written after tag 132 when
         * AuthCallback.sendTokenResult sends it.
         */
        @NonNull
        public ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(7);
            toListResult.add(vendorName);
            toListResult.add(code);
            toListResult.add(msg);
            toListResult.add(carrierFailedResultData);
            toListResult.add(requestId);
            toListResult.add(requestCode);
            toListResult.add(token);
            return toListResult;
        }

        /**
         * Reads the seven positions in the toList order; nulls are accepted, but a shorter list or
         * a wrong type throws.
         */
        public static @NonNull TokenResult fromList(@NonNull ArrayList<Object> pigeonVar_list) {
            TokenResult pigeonResult = new TokenResult();
            Object vendorName = pigeonVar_list.get(0);
            pigeonResult.setVendorName((String) vendorName);
            Object code = pigeonVar_list.get(1);
            pigeonResult.setCode((String) code);
            Object msg = pigeonVar_list.get(2);
            pigeonResult.setMsg((String) msg);
            Object carrierFailedResultData = pigeonVar_list.get(3);
            pigeonResult.setCarrierFailedResultData((String) carrierFailedResultData);
            Object requestId = pigeonVar_list.get(4);
            pigeonResult.setRequestId((String) requestId);
            Object requestCode = pigeonVar_list.get(5);
            pigeonResult.setRequestCode((Long) requestCode);
            Object token = pigeonVar_list.get(6);
            pigeonResult.setToken((String) token);
            return pigeonResult;
        }
    }

    /**
     * Marks builder setters whose returned builder may be dropped, as in calling setPath on its
     * own line; with CLASS retention it is kept in class files but has no effect at run time.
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
        // Always returns three elements so Dart can tell an error reply from a one-element success
        // reply.
        ArrayList<Object> errorList = new ArrayList<>(3);
        // A FlutterError keeps its own fields: new FlutterError("denied", "no network", null)
        // becomes ["denied", "no network", null].
        if (exception instanceof FlutterError) {
            FlutterError error = (FlutterError) exception;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            // Any other throwable is described by its text instead. For example, an
            // IllegalStateException with message "x" becomes ["java.lang.IllegalStateException:
            // x", "IllegalStateException", "Cause: null, Stacktrace: ..."], with Android's
            // Log.getStackTraceString supplying the stack trace.
            errorList.add(exception.toString());
            errorList.add(exception.getClass().getSimpleName());
            errorList.add(
                    "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
        // Host handlers send this list directly as the reply; AuthCallback.send reads the same
        // three positions when Dart replies with an error.
        return errorList;
    }
}
