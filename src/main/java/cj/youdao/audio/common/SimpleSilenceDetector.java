package cj.youdao.audio.common;

/**
 * Tells silent frames from voiced ones by their loudest sample and times each run of silence
 * from the end of the last voiced chunk.
 */
public class SimpleSilenceDetector {
    /** Voiced frame: keep it. */
    public static final long VOICE = -3L;
    /** Silent frame after this run's silence was already reported. */
    public static final long SILENCE_REPORTED = -2L;
    /** Silent frame, shorter than the threshold so far. */
    public static final long SILENCE_UNDER_THRESHOLD = -1L;
    /** Loudest sample, as a fraction of full scale, below which a frame counts as silent. */
    static final double SILENCE_AMPLITUDE_RATIO = 0.02;

    private final long silenceTimeThreshold;
    private long silenceStart = -1;
    private boolean lastChunkVoiced = true;
    private boolean reported;

    /**
     * The only mode, SILENCE_MODE_WITH_ALL_FRAME, checks every frame.
     */
    public SimpleSilenceDetector(long silenceTimeThreshold, SilenceMode silenceMode) {
        this.silenceTimeThreshold = silenceTimeThreshold;
    }

    /**
     * Returns VOICE (-3) for a voiced frame, -1 or -2 for a silent one, or the silence duration in
     * ms (0 or more) once the run of silence first reaches the threshold.
     */
    public long checkSilence(AudioChunkWrapper chunk) {
        if (chunk.maxAmplitudeRatio() >= SILENCE_AMPLITUDE_RATIO) {
            lastChunkVoiced = true;
            reported = false;
            return VOICE;
        }
        lastChunkVoiced = false;
        if (reported) {
            return SILENCE_REPORTED;
        }
        long duration = silenceStart < 0 ? 0 : System.currentTimeMillis() - silenceStart;
        if (duration < silenceTimeThreshold) {
            return SILENCE_UNDER_THRESHOLD;
        }
        reported = true;
        return duration;
    }

    /**
     * The clock starts with the first chunk.
     */
    public void audioChunkStart() {
        if (silenceStart < 0) {
            silenceStart = System.currentTimeMillis();
        }
    }

    /**
     * After a voiced chunk, the next silence is timed from here.
     */
    public void audioChunkEnd() {
        if (lastChunkVoiced) {
            silenceStart = System.currentTimeMillis();
        }
    }
}
