/*
 * Sample rate in hertz, shared by the recorder setup and its byte-rate arithmetic.
 */
package cn.cj.flutter_yd_sdk.utils;

/**
 * The recording format of the voice recognition: 16 kHz mono 16-bit PCM.
 */
public class AudioConstants {
    public static final int SAMPLE_RATE = 16000;
}
