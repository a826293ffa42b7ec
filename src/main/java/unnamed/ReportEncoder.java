package unnamed;

import java.io.IOException;

public final class ReportEncoder implements ValueEncoder {
  /**
   * Shared instance; the class has no instance fields, so one object serves every call.
   */
  public static final ReportEncoder INSTANCE = new ReportEncoder();

  @Override
  public final void encode(Object obj, Object obj2) throws IOException {
    DeviceErrorReport report = (DeviceErrorReport) obj;
    EncoderContext context = (EncoderContext) obj2;
    throw null;
  }

  static {
    // Field tags are fixed here: deviceInfos is 1, errorInfo is 2.
    TagBuilder tagBuilder;
    ProtoDescriptor.FieldBuilder fieldBuilder;
    fieldBuilder = ProtoDescriptor.builder("deviceInfos");
    tagBuilder = new TagBuilder();
    tagBuilder.tag(1);
    fieldBuilder.withProperty(tagBuilder.build()).build();
    fieldBuilder = ProtoDescriptor.builder("errorInfo");
    tagBuilder = new TagBuilder();
    tagBuilder.tag(2);
    fieldBuilder.withProperty(tagBuilder.build()).build();
  }

}
