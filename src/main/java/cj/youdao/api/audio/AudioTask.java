/*
 * Holds a run's fixed id, a finished flag that other threads can see, and the stop listener. clone
 * builds a new task carrying all three as they stand, so setting the flag or the listener on one
 * task later does not change the other.
 */
package cj.youdao.api.audio;

/**
 * One recording run. The capture loop polls isFinished, and a copy handed to listeners keeps the
 * id and the stop listener.
 */
public class AudioTask implements Cloneable {
    private final int id;
    public volatile boolean isFinished;
    private IAudioer.OnStopListener onStopListener;

    public AudioTask(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public IAudioer.OnStopListener getOnStopListener() {
        return onStopListener;
    }

    public void setOnStopListener(IAudioer.OnStopListener listener) {
        onStopListener = listener;
    }

    @Override
    public AudioTask clone() {
        AudioTask copy = new AudioTask(id);
        copy.isFinished = isFinished;
        copy.onStopListener = onStopListener;
        return copy;
    }
}
