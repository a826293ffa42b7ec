package cj.youdao.ydasr.asrengine.model;

/**
 * Result codes: "0" and the 3-digit codes come from the server ("errorCode" of a message), the
 * 5-digit ones are raised by the SDK itself. Codes that are compared with ints are numeric.
 */
public enum AsrResultCode {
    SUCCESS("0", "success"),
    END_MSG_MISSING("304", "recognition ended, connection closing"),
    ASR_SERVER_ERROR("500", "server closed before any result"),
    ASR_SERVER_TIME_OUT("10001", "server timeout"),
    ASR_SERVER_NO_RESPONSE("10002", "no response from server"),
    INTERNAL_CONNECT_FAILED("10003", "connect failed"),
    INTERNAL_NETWORK_NOT_AVAILABLE("10004", "network not available"),
    INTERNAL_CONTEXT_LOST("10005", "context lost"),
    INTERNAL_PERMISSION_ERROR("10006", "no record permission"),
    INTERNAL_RECORD_ERROR("10007", "record error"),
    ASR_SILENT_START("10008", "silence at the start"),
    ASR_SILENT_END("10009", "silence after speech"),
    ASR_SILENT_NO_TALK("10010", "no speech"),
    ASR_SHORT_TIME_TALK("10011", "speech too short");

    private final String code;
    private final String des;

    AsrResultCode(String code, String des) {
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
