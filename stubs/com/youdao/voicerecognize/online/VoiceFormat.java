// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

/** The container of the audio given to the recognizer. */
public enum VoiceFormat {
    WAV
}
