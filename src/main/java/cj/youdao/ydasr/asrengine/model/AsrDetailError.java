package cj.youdao.ydasr.asrengine.model;

/**
 * A result code and its description, from the server or from {@link AsrResultCode}.
 */
public class AsrDetailError {
    private final String code;
    private final String des;

    public AsrDetailError(String code, String des) {
        this.code = code;
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
