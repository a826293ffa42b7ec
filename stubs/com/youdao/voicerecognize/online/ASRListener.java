// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

/** The answer to a recognize call, on the recognizer's thread. */
public interface ASRListener {
    void onError(ASRErrorCode errorCode, String requestId);

    /** @param input the audio that was recognized, as given */
    void onResult(ASRResult result, String input, String requestId);
}
