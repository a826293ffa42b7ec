package cj.youdao.audio.common;

public enum SilenceMode {
    /** Every captured frame takes part in the silence check. */
    SILENCE_MODE_WITH_ALL_FRAME
}
