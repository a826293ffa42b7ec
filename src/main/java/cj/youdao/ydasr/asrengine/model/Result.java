package cj.youdao.ydasr.asrengine.model;

import com.google.gson.annotations.JsonAdapter;

/**
 * One segment of a recognition message: its sentence and the segment number.
 */
public class Result {
    // a "" in place of the sentence object reads as no sentence
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Sentence st;
    private int segId;

    public Result(Sentence st, int segId) {
        this.st = st;
        this.segId = segId;
    }

    public Sentence getSt() {
        return st;
    }
}
