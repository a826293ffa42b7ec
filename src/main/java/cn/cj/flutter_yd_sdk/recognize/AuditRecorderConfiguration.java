/*
 * Holds the settings an ExtAudioRecorder reads: the failure listener, the optional Handler that
 * failures are posted to, and whether recording is uncompressed. They are set through Builder and
 * fixed once built, and ExtAudioRecorder reads the package-private fields directly.
 */
package cn.cj.flutter_yd_sdk.recognize;

import android.os.Handler;

/**
 * How an ExtAudioRecorder records (uncompressed: a 16 kHz mono 16-bit WAV file, the only form it
 * offers), and who hears a recording failure, on which handler's thread.
 */
public class AuditRecorderConfiguration {
    /**
     * When null, ExtAudioRecorder drops failures without telling anyone.
     */
    final ExtAudioRecorder.RecorderListener recorderListener;
    final Handler handler;
    final boolean uncompressed;

    private AuditRecorderConfiguration(Builder builder) {
        recorderListener = builder.recorderListener;
        handler = builder.handler;
        uncompressed = builder.uncompressed;
    }

    public static class Builder {
        private ExtAudioRecorder.RecorderListener recorderListener;
        private Handler handler;
        /**
         * Defaults to false, and ExtAudioRecorder.prepare reports ERROR_INIT_FAIL unless this was
         * set to true.
         */
        private boolean uncompressed;

        public Builder recorderListener(ExtAudioRecorder.RecorderListener listener) {
            this.recorderListener = listener;
            return this;
        }

        /**
         * The failure is posted to this handler; without one it is told on the recording thread.
         */
        public Builder handler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder uncompressed(boolean uncompressed) {
            this.uncompressed = uncompressed;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder calls leave an already built
         * configuration unchanged.
         */
        public AuditRecorderConfiguration builder() {
            return new AuditRecorderConfiguration(this);
        }
    }
}
