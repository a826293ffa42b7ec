// Stand-in for the Flutter engine's Java side (a host program that no registry here serves).
package io.flutter.plugin.common;

import java.util.Map;

/** A method name with its arguments, as Dart's MethodChannel.invokeMethod sends them. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The value under key when the arguments are a map, else null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Any argument that is not a map gives null here; Flutter's MethodCall throws
        // ClassCastException instead.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
