package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (not served): a device fix with AMap's error code, error
 * info, address and quality report.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final AMapLocationQualityReport qualityReport;

    AMapLocation(Location location, int errorCode, String errorInfo, AMapLocationQualityReport qualityReport) {
        super(location);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.qualityReport = qualityReport;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return "";
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return qualityReport;
    }
}
