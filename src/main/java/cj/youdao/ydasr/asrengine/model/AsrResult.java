package cj.youdao.ydasr.asrengine.model;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

/**
 * One message of the speech server: errorCode "0" with the recognised segments, the end message
 * (with closeCode "1" or "2" when the server closed on silence), or an error with its msg. lang and
 * last are set on the client.
 */
public class AsrResult {
    private String errorCode;
    private String msg;
    private String action;
    private String requestId;
    private String closeCode;
    // a string in place of the segment list (as error messages send it) reads as no segments
    @JsonAdapter(StringAsNullTypeAdapter.class)
    private List<Result> result;
    private String lang;
    private boolean last;

    public AsrResult(List<Result> result, String errorCode, String action, String requestId, String lang) {
        this.result = result;
        this.errorCode = errorCode;
        this.action = action;
        this.requestId = requestId;
        this.lang = lang;
    }

    /**
     * The text of all segments, joined; "" when there is none.
     */
    public String printSentence() {
        StringBuilder sb = new StringBuilder();
        if (result != null) {
            for (Result item : result) {
                if (item != null && item.getSt() != null && item.getSt().getSentence() != null) {
                    sb.append(item.getSt().getSentence());
                }
            }
        }
        return sb.toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getAction() {
        return action;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCloseCode() {
        return closeCode;
    }

    public List<Result> getResult() {
        return result;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
