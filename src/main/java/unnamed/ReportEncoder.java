/*
 * Encodes a DeviceErrorReport as a protobuf message with two fields, deviceInfos as tag 1 and
 * errorInfo as tag 2, through one shared encoder instance.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.io.IOException;

public final class ReportEncoder implements ObjectEncoder {
  public static final ReportEncoder INSTANCE = new ReportEncoder();
  private static final FieldDescriptor DEVICEINFOS_DESCRIPTOR;
  private static final FieldDescriptor ERRORINFO_DESCRIPTOR;

  @Override
  public final void encode(Object value, Object encoderContext) throws IOException {
    // The casts throw ClassCastException unless the arguments are a DeviceErrorReport and an
    // ObjectEncoderContext; the fields are added in tag order.
    DeviceErrorReport report = (DeviceErrorReport) value;
    ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
    context.add(DEVICEINFOS_DESCRIPTOR, report.getDeviceInfos());
    context.add(ERRORINFO_DESCRIPTOR, report.getErrorInfo());
  }

  static {
    // The descriptors are built once at class load, each pairing a field name with its protobuf
    // tag.
    AtProtobuf tagBuilder;
    FieldDescriptor.Builder fieldBuilder;
    fieldBuilder = FieldDescriptor.builder("deviceInfos");
    tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    DEVICEINFOS_DESCRIPTOR = fieldBuilder.withProperty(tagBuilder.build()).build();
    fieldBuilder = FieldDescriptor.builder("errorInfo");
    tagBuilder = new AtProtobuf();
    tagBuilder.tag(2);
    ERRORINFO_DESCRIPTOR = fieldBuilder.withProperty(tagBuilder.build()).build();
  }

}
