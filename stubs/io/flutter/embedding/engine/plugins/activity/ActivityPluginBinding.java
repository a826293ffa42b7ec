// Stand-in for the Flutter engine's Java side (a host program that no registry here serves).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The activity that the engine runs in, as handed to ActivityAware plug-ins. */
public interface ActivityPluginBinding {
    /**
     * Only the activity is offered here; Flutter's binding also takes result, permission and
     * intent listeners.
     */
    Activity getActivity();
}
