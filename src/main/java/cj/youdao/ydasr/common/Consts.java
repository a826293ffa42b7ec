package cj.youdao.ydasr.common;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\n"}, d2 = {"Lcom/youdao/ydasr/common/Consts;", "", "()V", "auth_failed", "", "connect_time_out", "hostUrls", "reconnect_time_out", "zhiyunDesKey", "zhiyunWsUrl", "ydasrsdk_release"}, k = 1, mv = {1, 9, 0}, xi = 48)
public final class Consts {

    @NotNull
    public static final Consts INSTANCE = new Consts();
    public static final String hostUrls = "https://openapi.youdao.com/v1/domains?";
    public static final String zhiyunDesKey = "DES_KEY_";
    public static final String zhiyunWsUrl = "wss://openapi.youdao.com";
    public static final String connect_time_out = "connect timeout";
    public static final String reconnect_time_out = "reconnect failure";
    public static final String auth_failed = "202";

    private Consts() {
    }
}
