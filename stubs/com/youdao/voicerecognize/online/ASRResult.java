// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

import java.util.List;

/** The recognized text: one entry, or none (and no success) when nothing was heard. */
public class ASRResult {
    private final boolean success;
    private final List<String> result;

    ASRResult(boolean success, List<String> result) {
        this.success = success;
        this.result = result;
    }

    public boolean success() {
        return success;
    }

    public List<String> getResult() {
        return result;
    }
}
