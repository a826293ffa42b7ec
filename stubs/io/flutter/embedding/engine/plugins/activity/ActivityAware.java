// Stand-in for the Flutter engine's Java side (a host program that no registry here serves).
package io.flutter.embedding.engine.plugins.activity;

/** A plug-in that the engine also attaches to its activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
