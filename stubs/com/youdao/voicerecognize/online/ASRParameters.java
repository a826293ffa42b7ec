// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

/**
 * What a recognize call sends along with the audio. The recognizer checks the audio against the
 * format and the sample rate; the calling app's name, the request timeout and the language are
 * taken as the service takes them, and the local recognition (notes, which have no language)
 * needs none of them.
 */
public class ASRParameters {
    final VoiceFormat format;
    final int rate;

    private ASRParameters(Builder builder) {
        format = builder.format;
        rate = builder.rate;
    }

    public static class Builder {
        private VoiceFormat format = VoiceFormat.WAV;
        private int rate = 16000;

        /**
         * The app name, like the timeout and the language type, is dropped here, and build keeps
         * only format and rate; the real builder keeps them for the request.
         */
        public Builder source(String appName) {
            return this;
        }

        public Builder timeout(int timeoutMs) {
            return this;
        }

        public Builder format(VoiceFormat format) {
            this.format = format;
            return this;
        }

        public Builder lanType(String lanType) {
            return this;
        }

        public Builder rate(int rate) {
            this.rate = rate;
            return this;
        }

        public ASRParameters build() {
            return new ASRParameters(this);
        }
    }
}
