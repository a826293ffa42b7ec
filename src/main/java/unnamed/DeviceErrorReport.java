/*
 * Holds the two strings of one error report, set once in the constructor and read back through the
 * getters. Neither is checked, so either may be null.
 */
package unnamed;

/** An error seen on a device: the device's facts and the error, as ReportEncoder writes them. */
public final class DeviceErrorReport {
  private final String deviceInfos;
  private final String errorInfo;

  public DeviceErrorReport(String deviceInfos, String errorInfo) {
    this.deviceInfos = deviceInfos;
    this.errorInfo = errorInfo;
  }

  public String getDeviceInfos() {
    return deviceInfos;
  }

  public String getErrorInfo() {
    return errorInfo;
  }
}
