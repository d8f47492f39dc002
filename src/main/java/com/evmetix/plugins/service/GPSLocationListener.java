/*
 * Tracks the device position through the AMap location client and keeps the latest fix, plus a
 * running distance total, in shared static state. getInstance builds one instance whose
 * constructor stores the context and starts a client that requests a fix every 10 seconds, with
 * this class as its listener. Each AMap callback converts the coordinates with GCJ2WGS, adds the
 * distance from the previous good fix, and stores the result in CURRENTLOCATION and in a shared
 * preference. It then broadcasts ACTION_GPS_STATUS_CHANGED with a true or false status. A second
 * path, through android LocationListener and GpsStatus.Listener, filters raw Location objects by
 * accuracy and speed before accepting them.
 */
package com.evmetix.plugins.service;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationQualityReport;
import com.evmetix.plugins.db.MileageOnlineTimeImpl;
import com.evmetix.plugins.entities.GpsLocation;
import com.evmetix.plugins.entities.MileageOnlineTime;
import com.evmetix.plugins.entities.NowLoaction;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.GCJ2WGS;
import com.evmetix.plugins.utils.JsonUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.nostra13.dcloudimageloader.utils.L;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * Most state is per instance, but context, CURRENTLOCATION and GPSLOCATIONLISTENER are static, so
 * constructing a new instance replaces the context that every broadcast uses.
 */
public class GPSLocationListener implements AMapLocationListener {
    public static final String TAG = "[GPSLocationListener]";
    /**
     * Filled on the first getInstance call and never cleared.
     */
    public static GPSLocationListener GPSLOCATIONLISTENER = null;
    /**
     * The same 150 m/s limit applies both to the speed derived from two fixes and to the speed a
     * fix reports.
     */
    private static final int MAX_REASONABLE_SPEED = 150;    //最大合理速度(m/s)--->540km/h
    /**
     * A fix whose accuracy radius exceeds 20 m counts as weak and is cached instead of accepted.
     */
    private static final int MAX_ACCEPTABLE_ACCURACY = 20;  //最低准确度
    /**
     * Latest accepted position. Its altitude holds the accumulated distance in metres, not a
     * height.
     */
    public static GpsLocation CURRENTLOCATION = null;
    /**
     * addBadLocation empties this cache once it holds three fixes, and locationFilter empties it
     * whenever a fix survives.
     */
    private Vector<Location> mWeakLocations = new Vector<Location>(5);
    private Location mPreviousLocation;
    private boolean mSpeedSanityCheck = true;
    private LocationManager locationManager;


    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Stays true until the first successful AMap fix, which has no predecessor to measure distance
     * from.
     */
    private boolean fistLoc = true;

    public static Context getContext() {
        return context;
    }

    private static Context context;
    private long startTime = 0;
    /**
     * Compared against 3 on satellite status events and reset to 0 on each accepted raw fix.
     */
    private int count = 0;
    private boolean mLocationOnline;
    /**
     * Each new successful fix measures its distance from this previous one and then replaces it.
     */
    private AMapLocation fistLocation;
    /**
     * Reused object, serialized to JSON under the preference key nowLoaction on each successful
     * fix.
     */
    private NowLoaction nowLoaction;




    /**
     * gps状态监听
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "定位启动");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "定位结束");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "卫星状态改变");

                    // Fewer than 3 counted reports a lost signal.
                    if (count < 3) {
                        broadcastGpsStatus(false);
                    } else {
                        broadcastGpsStatus(true);
                    }

                    break;
            }
        }
    };

    /**
     * 定位监听
     */
    private LocationListener locationListener = new LocationListener() {

        // 位置发生改变后调用
        public void onLocationChanged(Location location) {
            //不太合理的位置不要
            Location newLocation = locationFilter(location);
            // A null from locationFilter means the fix was cached as weak. isinllgal treats null
            // as illegal, so a false status is broadcast instead.
            if (!isinllgal(newLocation)) {
                broadcastGpsStatus(true);
                if (kdumLocationChanged != null) {
                    // The outside listener gets the filtered fix before it is recorded as the
                    // previous one.
                    kdumLocationChanged.onLocationChanged(newLocation);
                }
                Log.i(TAG, "onLocationChanged success:" + newLocation.getLatitude() + "," + newLocation.getLongitude());
                // Stored so the next call to locationFilter can compare distance and elapsed time
                // against it.
                mPreviousLocation = newLocation;
                // 将自己的经纬度存入gps
                CURRENTLOCATION = (GpsLocation) newLocation;
                // 计数归0
                count = 0;
            } else {
                broadcastGpsStatus(false);
            }
        }

        // provider 被用户关闭后调用
        public void onProviderDisabled(String provider) {
        }

        // provider 被用户开启后调用
        public void onProviderEnabled(String provider) {
        }

        // provider 状态变化时调用
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.i("TAG", "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("TAG", "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("TAG", "当前GPS状态为暂停服务状态");
                    break;
            }
        }
    };

    /**
     * Callback for filtered raw fixes. Only the object held in kdumLocationChanged is notified,
     * and nothing is called while that field is null.
     */
    interface KdumLocationChanged {

        public void onLocationChanged(Location location);

    }

    private KdumLocationChanged kdumLocationChanged;

    /**
     * Stores the context statically and starts the client at once, so the context must already be
     * usable for broadcasts and toasts.
     */
    public GPSLocationListener(Context c) {
        context = c;
        startGetGpsLocation();
    }

    private void startGetGpsLocation() {
        L.i("startGetGpsLocation:");
        // Repeated calls do nothing once the client exists.
        if (mlocationClient == null) {
            // Before startLocation begins repeating requests, the client gets this object as its
            // listener, high-accuracy mode and a 10000 ms interval.
            mlocationClient = new AMapLocationClient(context);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(10000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求
            mlocationClient.startLocation();

        }
    }

    /**
     * Lazily creates the shared instance. The context from the first call is kept, and later
     * context arguments are ignored.
     */
    public static GPSLocationListener getInstance(Context context) {
        if (GPSLOCATIONLISTENER == null) {
            GPSLOCATIONLISTENER = new GPSLocationListener(context);
        }
        return GPSLOCATIONLISTENER;
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]. For example, two
     * points about 0.001 degree of latitude apart give roughly 111 m.
     */
    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results); // distanceBetween后的 results 单位是m
        return results[0];
    }

    /**
     * Builds the day's distance total first. On error code 0 it extends the total and publishes
     * the new position; on any other code, or null input, it reports a lost status.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        L.i("onLocationChanged:" + amapLocation);
        try {
            double totalMil = 0;
            // Today's stored mileage record seeds the total. If the record is missing or its
            // mileage is 0, totalMil stays 0 even when CURRENTLOCATION holds a larger value.
            MileageOnlineTime mileageOnlineTime = MileageOnlineTimeImpl.queryDataByTime(getContext(), CalendarUtil.getCurrentDate());
            if (mileageOnlineTime != null && mileageOnlineTime.getMileage() != 0) {
                // The larger of the in-memory total (the altitude of CURRENTLOCATION) and the
                // stored mileage wins. Altitude 1200 with stored 800 keeps 1200; altitude 500 with
                // stored 800 gives 800.
                if (CURRENTLOCATION != null) {
                    totalMil = CURRENTLOCATION.getAltitude();
                    // BigDecimal是用于精确的小数运算，不存在精度缺失的问题
                    BigDecimal mil = new BigDecimal(totalMil);
                    BigDecimal mil2 = new BigDecimal(mileageOnlineTime
                            .getMileage());
                    if (mil.compareTo(mil2) <= 0) {
                        totalMil = mileageOnlineTime.getMileage();
                    }
                } else {
                    totalMil = mileageOnlineTime.getMileage();
                }
            }
            // Filled only on success. On failure it is discarded and CURRENTLOCATION keeps its
            // previous value.
            GpsLocation mGpsLocation = new GpsLocation("");

            if (amapLocation != null) {
                Log.i("MapLocation：",amapLocation.getErrorCode()+":"+amapLocation.getErrorInfo());
                // Codes 12 and 14 only add a toast. They still reach the error branch below
                // because they are not 0.
                if (amapLocation.getErrorCode() == 12) {//用户禁掉权限
                    Toast.makeText(context, "定位权限被禁用,请授予应用定位权限", Toast.LENGTH_SHORT).show();
                }

                if (amapLocation.getErrorCode() == 14) {//GPS 定位失败，由于设备当前 GPS 状态差,建议持设备到相对开阔的露天场所再次尝试
                    Toast.makeText(context, "GPS 定位失败，由于设备当前 GPS 状态差,建议持设备到相对开阔的露天场所再次尝试", Toast.LENGTH_SHORT).show();
                }

                // getGPSStatusString may also show a toast when GPS is off.
                if(amapLocation.getLocationQualityReport()!=null){
                    Log.i("gps定位：",getGPSStatusString(amapLocation.getLocationQualityReport().getGPSStatus()));
                }

                if (amapLocation.getErrorCode() == 0) {
                    // 定位成功回调信息，设置相关消息
                    if (fistLoc) {
                        // The first fix only becomes the reference point, so no distance is added.
                        fistLocation = amapLocation;
                    } else {
                        //对比两个经纬度之间的距离
                        double distance = getDistance(
                                fistLocation.getLatitude(),
                                fistLocation.getLongitude(),
                                amapLocation.getLatitude(),
                                amapLocation.getLongitude());
                        // A jump of 1000 m or more between consecutive fixes is not added. A 350 m
                        // step raises the total by 350, while a 1500 m step leaves it unchanged,
                        // though that far fix still becomes the new reference.
                        if (distance < 1000) {
                            totalMil = totalMil + distance;
                        }
                        long current = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "MM-dd HH:mm:ss:SSS");
                        String str = sdf.format(new Date(current));
                        Log.i("定位回调时间：", str);
                        // The reference moves to every successful fix, so distances are always
                        // measured between consecutive fixes, not from the first one.
                        fistLocation = amapLocation;
                    }
                    fistLoc = false;
                    GCJ2WGS j2WGS = new GCJ2WGS();
                    // The stored coordinates are the converted values from delta, keyed lat and
                    // lon, not the raw AMap ones.
                    Map<String, Double> delta = j2WGS.delta(amapLocation.getLatitude(), amapLocation.getLongitude());
                    mGpsLocation.setAccuracy(amapLocation.getAccuracy());
                    // The altitude slot carries the running distance in metres, which the next
                    // callback reads back as totalMil.
                    mGpsLocation.setAltitude(totalMil);
                    mGpsLocation.setBearing(amapLocation.getBearing());
                    mGpsLocation.setLatitude(delta.get("lat"));
                    mGpsLocation.setLongitude(delta.get("lon"));
                    mGpsLocation.setSpeed(amapLocation.getSpeed());
                    mGpsLocation.setTime(amapLocation.getTime());
                    mGpsLocation.setAddress(amapLocation.getAddress());

                    CURRENTLOCATION = mGpsLocation;

                    if (nowLoaction == null) {
                        nowLoaction = new NowLoaction();
                    }
                    nowLoaction.setLat(CURRENTLOCATION.getLatitude());
                    nowLoaction.setLng(CURRENTLOCATION.getLongitude());
                    nowLoaction.setAddress("地址:" + CURRENTLOCATION.getAddress());
                    // Saved on each success, with the address prefixed before saving.
                    SharePreferenceManager.saveSharedPreference("nowLoaction", JsonUtil.toJson(nowLoaction));
                    broadcastGpsStatus(true);
                } else {
                    Log.e("GPS信息", amapLocation.getErrorInfo());
                    // mLocationOnline is set only here and in the null branch, both times to
                    // false.
                    mLocationOnline = false;
                    broadcastGpsStatus(false);
                }
            } else {
                Log.e("GPS信息", "定位信息为空");
                mLocationOnline = false;
                broadcastGpsStatus(false);
            }
        } catch (Exception e) {
            // Any exception, including one from the database query, skips the rest of the callback
            // without sending a status broadcast.
            e.printStackTrace();
        }


    }

    /**
     * Maps the quality report's GPS status to a message. OK and any unlisted code give an empty
     * string.
     */
    private String getGPSStatusString(int gPSStatus) {
        String str = "";
        switch (gPSStatus) {
            case AMapLocationQualityReport.GPS_STATUS_OK:
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case AMapLocationQualityReport.GPS_STATUS_OFF:
                str = "GPS未开启，请开启提高定位质量";
                // Only the GPS-off case shows a toast, so it can appear on every 10 s callback
                // while GPS stays off.
                Toast.makeText(context,"GPS未开启，请开启提高定位质量",Toast.LENGTH_SHORT).show();
                break;
            case AMapLocationQualityReport.GPS_STATUS_MODE_SAVING:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case AMapLocationQualityReport.GPS_STATUS_NOGPSPERMISSION:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }


    /**
     * Returns null until a first fix has been accepted.
     */
    public static GpsLocation getGpsLocation() {
        return CURRENTLOCATION;
    }

    // Gps位置发生变化向外发广播
    private void broadcastGpsStatus(boolean status) {
        // Receivers read the boolean extra status. This relies on the static context, which the
        // constructor sets.
        Intent i = new Intent(Constants.ACTION_GPS_STATUS_CHANGED);
        i.putExtra("status", status);
        context.sendBroadcast(i);
    }

    /**
     * 将当前低精度点加入集合,如果集合点不少于3则返回集合中精度最高的点
     * 不达标的位置缓存
     */
    private Location addBadLocation(Location badLocation) {
        // Every weak fix is cached. While fewer than three are held, null is returned, so the
        // caller rejects the current fix.
        mWeakLocations.add(badLocation);
        if (mWeakLocations.size() < 3) {
            return null;
        }
        // Starts from the newest entry and picks the smallest accuracy radius, and a fix with
        // accuracy beats one without. For example, radii 30, 25 and 40 return the 25 m fix.
        Location returnLoc = mWeakLocations.lastElement();
        for (Location location : mWeakLocations) {
            if (location.hasAccuracy() && returnLoc.hasAccuracy()
                    && location.getAccuracy() < returnLoc.getAccuracy()
                    || location.hasAccuracy() && !returnLoc.hasAccuracy()) {
                returnLoc = location;
            }
        }
        // Cleared after choosing, so the next batch of three starts empty.
        mWeakLocations.clear();
        return returnLoc;
    }

    /**
     * 过滤：不达标的位置都会被缓存 当前位置不达标且缓存达到3个的，返回缓存中最好的那一个
     */
    public Location locationFilter(Location mLoc) {
        // Three checks run in order, and each may swap the fix for a cached best fix or for null.
        // A later check sees the result of an earlier one.
        Location mLocation = mLoc;
        try {
            if (mLocation != null && mLocation.getAccuracy() > MAX_ACCEPTABLE_ACCURACY) {
                // 定位精度不好
                mLocation = addBadLocation(mLocation);
            }
            // For example, an accuracy of 30 m with only 10 m moved since the previous fix counts
            // as weak.
            if (mLocation != null && mPreviousLocation != null && mLocation.getAccuracy() > mPreviousLocation.distanceTo(mLocation)) {
                // 定位精度大于两点之间距离，视为不达标
                mLocation = addBadLocation(mLocation);
            }
            // Speed is metres per elapsed second, so 600 m in 2 s is 300 m/s, above 150, and the
            // fix is cached. With equal timestamps the float division gives Infinity for any
            // movement and NaN for none, and NaN never exceeds the limit.
            if (mSpeedSanityCheck && mLocation != null && mPreviousLocation != null
                    && mLocation.distanceTo(mPreviousLocation) / ((mLocation.getTime() - mPreviousLocation.getTime()) / 1000f) > MAX_REASONABLE_SPEED) {
                mLocation = addBadLocation(mLocation);
            }
            // 如果速度过大
            if (mSpeedSanityCheck && mLocation != null && mLocation.getSpeed() > MAX_REASONABLE_SPEED) {
                // Only the reported speed is dropped; the fix itself is kept.
                mLocation.removeSpeed();
            }

            if (mLocation != null) {
                // A surviving fix clears the weak cache, so weak fixes pile up only between good
                // ones.
                mWeakLocations.clear();
            }
        } catch (Exception e) {
            // On an exception, the partly filtered mLocation is returned.
            Log.e("locationFilter:", e.getMessage());
        }
        return mLocation;
    }

    /**
     * Null counts as illegal, so a rejected filtered fix takes the same path as bad coordinates.
     */
    private static boolean isinllgal(Location loco) {
        if (loco == null) {
            return true;
        }
        return isinllgal(loco.getLatitude(), loco.getLongitude());
    }

    /**
     * 判断经纬度是否非法
     */
    private static boolean isinllgal(double lat, double lng) {
        if (Double.isNaN(lat)) {
            return true;
        }
        if (Double.isNaN(lng)) {
            return true;
        }
        // Both values must lie strictly between -180 and 180. For example, lat 30.5 with lng 120.1
        // passes, while lng 180 fails.
        if (lat < 180
                && lat > -180
                && lng > -180
                && lng < 180) {
            return false;
        }
        return true;
    }

    /**
     * Detaches the android listeners only when locationManager is non-null. The AMap client is
     * stopped by closeLBSLocation instead.
     */
    public void stopLocationTraceService() {
        try {
            if (gpsStatusListener != null && locationManager != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }

            if (locationListener != null && locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定位是否已启动
    public boolean isStarted() {
        boolean isStartedHolder = false;
        if (mlocationClient != null) {
            isStartedHolder = mlocationClient.isStarted();
        }
        return isStartedHolder;
    }

    //定位未启动时重新启动
    public void requestLocation() {
        // Restarts the existing client only when it is stopped, and does nothing if no client
        // exists.
        if (mlocationClient != null && mlocationClient.isStarted() == false) {
            mlocationClient.startLocation();
        }
    }


    //停止定位
    public void closeLBSLocation() {
        // Stops requests but keeps the client, so requestLocation can start it again.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();

        }
    }

}
