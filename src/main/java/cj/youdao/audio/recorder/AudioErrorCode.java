/*
 * Integer error codes handed to the record listener's onError, each an offset from ERROR_DEFAULT
 * (0), giving the values 0 through 10.
 */
package cj.youdao.audio.recorder;

public class AudioErrorCode {

    public static final int ERROR_DEFAULT = 0;
    public static final int ERROR_CREATE_FAIL = ERROR_DEFAULT + 1;
    public static final int ERROR_START_FAIL = ERROR_DEFAULT + 2;
    public static final int ERROR_STOP_FAIL = ERROR_DEFAULT + 3;
    public static final int ERROR_RELEASE_FAIL = ERROR_DEFAULT + 4;
    /**
     * Value 5 is reported by the WAV stream recorder when AudioCaptor.initCapture fails.
     */
    public static final int ERROR_INIT_FAIL = ERROR_DEFAULT + 5;
    public static final int ERROR_WAV_FILE_CREATE_FAIL = ERROR_DEFAULT + 6;
    public static final int ERROR_WAV_FILE_CLOSE_FAIL = ERROR_DEFAULT + 7;
    public static final int ERROR_START_FAIL_FOR_OTHER_OCCUPY = ERROR_DEFAULT + 8;
    public static final int ERROR_FRAME_CAPTURE_ERROR = ERROR_DEFAULT + 9;
    public static final int ERROR_AUDIO_ORDER_EXCEPTION_ERROR = ERROR_DEFAULT + 10;
}
