// Stand-in for the online speech recognizer client (an outside service client that no registry here serves).
package com.youdao.voicerecognize.online;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.asr.AsrStandInServer;

/**
 * Recognizes a whole recording, given as the base64 text of a WAV file, and answers the listener
 * off the caller's thread. It takes 16-bit mono PCM at the parameters' rate only (else onError);
 * the text is computed from the audio as the stand-in speech server does it: the musical note of
 * the pitch (zero crossings) of each voiced 0.1 s, repeats left out, e.g. "A4 E5". Audio with no
 * voiced part gives no text and no success.
 */
public class ASRRecognizer {
    private static final int HEADER_SIZE = 44;
    private static volatile String appKey;

    private final ASRParameters parameters;

    private ASRRecognizer(ASRParameters parameters) {
        this.parameters = parameters;
    }

    /** The app key that requests go with; without one every request fails (NO_APP_KEY). */
    public static void init(String key) {
        appKey = key;
    }

    public static ASRRecognizer getInstance(ASRParameters parameters) {
        return new ASRRecognizer(parameters);
    }

    public void recognize(String voice, ASRListener listener, String requestId) {
        new Thread(() -> {
            byte[] wav = voice == null ? new byte[0] : Base64.decode(voice, Base64.DEFAULT);
            ASRErrorCode error = check(wav);
            if (error != null) {
                listener.onError(error, requestId);
                return;
            }
            String text = notes(ByteBuffer.wrap(wav, HEADER_SIZE, wav.length - HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN));
            List<String> result = text.isEmpty() ? Collections.emptyList() : Collections.singletonList(text);
            listener.onResult(new ASRResult(!text.isEmpty(), result), voice, requestId);
        }, "ASRRecognizer").start();
    }

    private ASRErrorCode check(byte[] wav) {
        // Any non-empty key passes here, while the real service checks the key against its account
        // and can still refuse the request.
        if (appKey == null || appKey.isEmpty()) {
            return ASRErrorCode.NO_APP_KEY;
        }
        if (wav.length == 0) {
            return ASRErrorCode.AUDIO_EMPTY;
        }
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (parameters.format != VoiceFormat.WAV || wav.length < HEADER_SIZE
                || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(wav, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")
                || header.getShort(20) != 1 || header.getShort(22) != 1 || header.getShort(34) != 16) {
            return ASRErrorCode.AUDIO_FORMAT_ERROR;
        }
        return header.getInt(24) == parameters.rate ? null : ASRErrorCode.AUDIO_RATE_ERROR;
    }

    private String notes(ByteBuffer pcm) {
        List<String> words = new ArrayList<>();
        // Each step covers 0.1 s: at 16000 Hz that is 1600 samples, and the loop runs only while
        // at least 3200 bytes remain, so a shorter tail is never heard.
        int frame = parameters.rate / 10;
        while (frame > 0 && pcm.remaining() >= 2 * frame) {
            String word = AsrStandInServer.voicedNote(pcm, frame, parameters.rate);
            if (word != null && (words.isEmpty() || !words.get(words.size() - 1).equals(word))) {
                words.add(word);
            }
        }
        return String.join(" ", words);
    }
}
