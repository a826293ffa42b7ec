package cj.youdao.ydasr.asrengine.model;

/**
 * The recognised text of one segment; partial while the speaker is still in the sentence.
 */
public class Sentence {
    private String sentence;
    private boolean partial;

    public String getSentence() {
        return sentence;
    }

    public boolean getPartial() {
        return partial;
    }
}
