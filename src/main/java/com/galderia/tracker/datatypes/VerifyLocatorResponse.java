package com.galderia.tracker.datatypes;

/**
 * Immutable result of a locator check: the imei, hardware and platform strings plus a result code.
 */
public class VerifyLocatorResponse {

    private final int resultCode;
    private final String imei, hardware, platform;

    /**
     * Takes resultCode last, after the three strings, so callers must follow this parameter order
     * rather than the field order.
     */
    public VerifyLocatorResponse(String imei, String hardware, String platform, int resultCode) {
        this.imei = imei;
        this.hardware = hardware;
        this.platform = platform;
        this.resultCode = resultCode;
    }

    public String getHardware() {
        return hardware;
    }

    public String getImei() {
        return imei;
    }

    public String getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

}
