package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import example.FlutterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FlutterGromorePluginTest {
    private static final String API = "dev.flutter.pigeon.flutter_gromore_new.MessageApi.";
    private FlutterHost host;
    private FlutterGromorePlugin plugin;

    @Before
    public void setUp() {
        // A fresh install: MMKV's files in this test's own files folder.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        host = new FlutterHost();
        plugin = host.attach(new FlutterGromorePlugin());
    }

    private List<Object> call(String method, Object... args) {
        return host.callHost(API + method, MessageApi.Companion.getCodec(), args);
    }

    private void setDeviceId(String id) {
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static List<String> logs(String tag, int level) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.type == level)
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void getOaidLooksTheDeviceIdUpOnceThenAnswersFromTheCache() {
        setDeviceId("device-1");
        assertEquals(Collections.singletonList("device-1"), call("getOaid", "key", "huawei"));
        setDeviceId("device-2");
        assertEquals(Collections.singletonList("device-1"), call("getOaid", "key", "huawei"));
    }

    @Test
    public void getOaidWithoutADeviceIdFallsBackToTheAnalyticsLookupAndAnswersEmpty() {
        assertEquals(Collections.singletonList(""), call("getOaid", "key", "huawei"));
        List<String> errors = logs("OAID", Log.ERROR);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).startsWith("OAID 获取结果为空"));
    }

    @Test
    public void initUmengWithAKeySetsUpAnalyticsAnswersTheOaidAndStartsConversion() {
        setDeviceId("device-1");
        assertEquals(Collections.singletonList("device-1"),
                call("initUmeng", "huawei", "1.2.0", "app", "p7", true, "key1"));
        assertEquals(Arrays.asList("preInit appkey key1, channel huawei", "init appkey key1, channel huawei, device type 1"),
                logs("UMConfigure", Log.INFO));
        FlutterHost.await(() -> logs("StatisticsSDK_Init", Log.DEBUG).contains("BDConvert Success"));
        assertTrue(logs("rl", Log.INFO).get(0).contains("channel huawei"));
    }

    @Test
    public void initUmengWithoutAKeyOrChannelSkipsAnalyticsAndLogsTheRefusalButNoDebugLines() {
        assertEquals(Collections.singletonList(""), call("initUmeng", "", "1.2.0", "app", "p7", false, ""));
        FlutterHost.await(() -> logs("StatisticsSDK_Init", Log.ERROR).contains("BDConvert reason:1"));
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertTrue(logs("StatisticsSDK_Init", Log.DEBUG).isEmpty());
    }

    @Test
    public void initUmengWithoutAnActivityAnswersButStartsNoConversion() {
        plugin.onDetachedFromActivity();
        assertEquals(Collections.singletonList(""), call("initUmeng", "huawei", "1.2.0", "app", "p7", true, ""));
        assertEquals(Collections.singletonList("no attached activity"), logs("StatisticsSDK_Init", Log.ERROR));
    }

    @Test
    public void getBasicParametersFillsTheCGroupAndNothingElse() {
        call("initUmeng", "huawei", "1.2.0", "app", "p7", true, "");
        FlutterHost.await(() -> logs("StatisticsSDK_Init", Log.DEBUG).contains("BDConvert Success"));
        Map<String, String> expected = new HashMap<>();
        expected.put("channel", "huawei");
        expected.put("version", "1.2.0");
        expected.put("app_client", "app");
        expected.put("project_id", "p7");
        expected.put("os_version", Build.VERSION.RELEASE);
        expected.put("brand", Build.BRAND);
        expected.put("model", Build.MODEL);
        expected.put("manufacturer", Build.MANUFACTURER);
        assertEquals(Collections.singletonList(expected), call("getBasicParameters", Collections.emptyList()));
        assertEquals(Collections.singletonList(expected), call("getBasicParameters", Collections.singletonList("c")));
        assertEquals(Collections.singletonList(new HashMap<>()), call("getBasicParameters", Collections.singletonList("x")));
    }

    @Test
    public void gromoreChannelsAreServedUntilTheEngineDetaches() {
        assertEquals("notImplemented", host.invokeMethod("flutter_gromore_new", "loadAd", null));
        assertNull(host.listen("flutter_gromore_new_event", null));
        assertNull(host.invokeMethod("flutter_gromore_new_event", "cancel", null));

        plugin.onDetachedFromEngine(host.binding);
        assertEquals("notImplemented", host.listen("flutter_gromore_new_event", null));
        assertNull(call("getOaid", "key", "huawei"));
    }
}
