package unnamed;

import static org.junit.Assert.assertArrayEquals;

import com.google.firebase.encoders.proto.ProtobufEncoder;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class ReportEncoderTest {
    @Test
    public void encodesDeviceInfosAsField1AndErrorInfoAsField2() {
        byte[] bytes = ProtobufEncoder.builder()
                .registerEncoder(DeviceErrorReport.class, ReportEncoder.INSTANCE)
                .build()
                .encode(new DeviceErrorReport("dev", "err"));
        // Each field: tag << 3 | 2 (length-delimited), the length, the UTF-8 bytes.
        assertArrayEquals("\n\u0003dev\u0012\u0003err".getBytes(StandardCharsets.UTF_8), bytes);
    }
}
