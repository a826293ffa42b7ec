package cj.youdao.ydasr.asrengine.model;

import kotlin.Metadata;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0011\b\u0086\u0081\u0002\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013\u00a8\u0006\u0014"}, d2 = {"Lcom/youdao/ydasr/asrengine/model/AsrErrorMsg;", "", "msg", "", "(Ljava/lang/String;ILjava/lang/String;)V", "getMsg", "()Ljava/lang/String;", "UNKNOWN", "NO_NETWORK", "NETWORK_TIMEOUT", "DATA_ERROR", "RECORD_ERROR", "NO_RECORD_PERMISSION", "NO_WRITE_STORAGE_PERMISSION", "NO_READ_PHONE_STATE_PERMISSION", "NO_SUPPORT_LANGUAGE", "AUTH_FAILED", "NO_VOICE", "UPLOAD_FAILED", "SPEECH_SHORT", "ydasrsdk_release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public enum AsrErrorMsg {
    UNKNOWN("\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5"),
    NO_NETWORK("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25"),
    NETWORK_TIMEOUT("\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6"),
    DATA_ERROR("\u6570\u636e\u89e3\u6790\u9519\u8bef"),
    RECORD_ERROR("\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"),
    NO_RECORD_PERMISSION("\u6ca1\u6709\u5f55\u97f3\u6743\u9650 RECORD_AUDIO"),
    NO_WRITE_STORAGE_PERMISSION("\u6ca1\u6709\u5199\u6587\u4ef6\u6743\u9650 WRITE_EXTERNAL_STORAGE"),
    NO_READ_PHONE_STATE_PERMISSION("\u6ca1\u6709\u8bfb\u53d6\u7535\u8bdd\u72b6\u6001\u6743\u9650 READ_PHONE_STATE"),
    NO_SUPPORT_LANGUAGE("\u4e0d\u652f\u6301\u7684\u8bed\u8a00"),
    AUTH_FAILED("\u7b7e\u540d\u6821\u9a8c\u5931\u8d25"),
    NO_VOICE("\u60a8\u597d\u50cf\u6ca1\u6709\u8bf4\u8bdd\u54e6"),
    UPLOAD_FAILED("\u8bed\u97f3\u4e0a\u4f20\u5931\u8d25"),
    SPEECH_SHORT("\u8bf4\u8bdd\u65f6\u95f4\u592a\u77ed");

    private static final EnumEntries<AsrErrorMsg> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String msg;

    AsrErrorMsg(String msg) {
        this.msg = msg;
    }

    @NotNull
    public static EnumEntries<AsrErrorMsg> getEntries() {
        return entries;
    }

    @NotNull
    public final String getMsg() {
        return msg;
    }
}
