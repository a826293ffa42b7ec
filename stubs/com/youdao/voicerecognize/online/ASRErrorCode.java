// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

/** Why the recognizer did not take a request. */
public enum ASRErrorCode {
    /** No app key was given (ASRRecognizer.init). */
    NO_APP_KEY(101),
    /** No audio. */
    AUDIO_EMPTY(201),
    /** Not in the parameters' format: a WAV of 16-bit mono PCM. */
    AUDIO_FORMAT_ERROR(202),
    /** The WAV's sample rate is not the parameters' rate. */
    AUDIO_RATE_ERROR(203);

    private final int code;

    ASRErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
