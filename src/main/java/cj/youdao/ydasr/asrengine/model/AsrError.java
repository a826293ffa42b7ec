package cj.youdao.ydasr.asrengine.model;

/**
 * An error handed to the listener: the detail code, the user-facing message kind and the request
 * it belongs to (null when there is none).
 */
public class AsrError {
    private final AsrDetailError asrDetailError;
    private final AsrErrorMsg asrErrorMsg;
    private final String requestId;

    public AsrError(AsrDetailError asrDetailError) {
        this(asrDetailError, AsrErrorMsg.UNKNOWN);
    }

    public AsrError(AsrDetailError asrDetailError, AsrErrorMsg asrErrorMsg) {
        this(asrDetailError, asrErrorMsg, null);
    }

    public AsrError(AsrDetailError asrDetailError, AsrErrorMsg asrErrorMsg, String requestId) {
        this.asrDetailError = asrDetailError;
        this.asrErrorMsg = asrErrorMsg;
        this.requestId = requestId;
    }

    public AsrDetailError getAsrDetailError() {
        return asrDetailError;
    }

    public AsrErrorMsg getAsrErrorMsg() {
        return asrErrorMsg;
    }
}
