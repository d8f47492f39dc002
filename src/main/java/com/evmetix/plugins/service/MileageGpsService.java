/*
 * Runs as a bound, sticky Android service that drives two background timers. Every 12 seconds one
 * task takes the latest fix from GPSLocationListener, stores it as a track row and as the last
 * known position, and updates today's mileage and online-time record. Every 60 seconds the other
 * task sends track rows from the saved "gpstime" mark onward, plus a daily work summary, through
 * RabbitMQ. Replies move that mark forward, or, on rejection, raise the local mileage or online
 * time through a single-thread executor. onCreate starts both timers, and onDestroy stops location
 * tracking, the timers and the executor.
 */
package com.evmetix.plugins.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.evmetix.plugins.db.GPSLogIpml;
import com.evmetix.plugins.db.MileageOnlineTimeImpl;
import com.evmetix.plugins.entities.GpsLocation;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.MileageOnlineTime;
import com.evmetix.plugins.entities.ObserverTrackInfo;
import com.evmetix.plugins.entities.UserWorkInfo;
import com.evmetix.plugins.rabbitmq.GpsRabbitmq;
import com.evmetix.plugins.rabbitmq.ProcessMsgBagImpl;
import com.evmetix.plugins.rabbitmq.RabbitmqManager;
import com.evmetix.plugins.rabbitmq.UserWorkInfoRabbitmq;
import com.evmetix.plugins.utils.BeanUtils;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MileageGpsService extends Service {

    /**
     * Runs the 12-second save task; it is created in onCreate and set to null by destoryTimer.
     */
    private Timer gpsSaveLogTimer;                                                      //Timer为一个java类


    /**
     * Runs the 60-second send task.
     */
    private Timer gpsSendLogTimer;


    /**
     * Kept as a field so destoryTimer can cancel it.
     */
    private TimerTask gpsLogSendTask = null;

    /**
     * Returned from onBind so bound clients can call getService and reach this instance directly.
     */
    private final IBinder mBinder = new MileageGpsServiceBinder();

    /**
     * One worker thread, so updateMileage and updateOnLineTime run one at a time in the order they
     * were submitted; after shutdown in onDestroy, new submissions are rejected.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Hands bound callers the running service itself.
     */
    public class MileageGpsServiceBinder extends Binder {
        public MileageGpsService getService() {
            return MileageGpsService.this;
        }
    }

    @Override
        public void onCreate() {
        // Both timers are daemon threads, so they do not keep the process alive, and they must
        // exist before the start methods below schedule on them.
        gpsSaveLogTimer = new Timer("gpsSaveLogTimer", true);
        gpsSendLogTimer = new Timer("gpsSendLogTimer", true);
        startGpsLogTimerSaveTask();
        startGpsLogTimerSendTask();

        // From Android O, the service moves to the foreground with notification id 2 on channel
        // "40"; the notification is built with the channel only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("40", "轨迹上报服务已开启", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, "40").build();
            startForeground(2, notification);
        }


    }

    @Override
    public void onDestroy() {

        // getInstance may return null here, so location is stopped only when an instance exists.
        GPSLocationListener instance = GPSLocationListener.getInstance(this);
        if (instance != null){
            instance.stopLocationTraceService();
            instance.closeLBSLocation();
        }
        // Timers are cancelled before the executor shuts down, so no timer run can submit new work
        // during shutdown.
        destoryTimer();
        executorService.shutdown();
        super.onDestroy();
    }

    private TimerTask gpsLogSaveTask;

    private void startGpsLogTimerSaveTask() {

         gpsLogSaveTask = new TimerTask() {

            // Set when the task is created in onCreate, so the first online-time increment counts
            // from service start.
            private long startTime = Calendar.getInstance().getTimeInMillis();

            @Override
            public void run() {

                // Catching everything matters, because an exception escaping run would end the
                // Timer thread and stop all later saves.
                try {
                    saveMileageOnlineTime();
                    Log.i("threadTask", "gpsLogSaveTask");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            private void saveMileageOnlineTime() {

                Date date = new Date();// 获取一个Date对象
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // One wall-clock string serves as the track time and as the saved location time.
                String gpstime = simpleDateFormat.format(date);
                try {

                    // Loads today's row by date; when none exists, a new row with a random id and
                    // zero mileage starts the day.
                    MileageOnlineTime omileageOnlineTime = MileageOnlineTimeImpl.queryDataByTime(getApplicationContext(), CalendarUtil.getCurrentDate());
                    if (omileageOnlineTime == null) {
                        omileageOnlineTime = new MileageOnlineTime();
                        omileageOnlineTime.setId(UUID.randomUUID().toString());
                        omileageOnlineTime.setDate(CalendarUtil.getCurrentDate());
                        omileageOnlineTime.setUserid(SharePreferenceManager.getUser().getUserId());
                        omileageOnlineTime.setMileage(0);
                    }

                    GPSLocationListener instance = GPSLocationListener.getInstance(MileageGpsService.this);
                    GpsLocation gpsLocation = instance.getGpsLocation();

                    // A fix is logged only when it is non-null and its coordinates pass isinllgal.
                    if (!isinllgal(gpsLocation)) {
                        saveGPSLog(gpsLocation, gpstime);
                    }

                    // A positive altitude value from the fix replaces the stored mileage; zero, a
                    // negative value or no fix leaves it unchanged.
                    if (gpsLocation != null && gpsLocation.getAltitude() > 0) {
                        omileageOnlineTime.setMileage(gpsLocation.getAltitude());
                    }

                    // Online time is added on every run, even when no valid fix was logged.
                    updateOnlineTime(omileageOnlineTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            // Adds whole seconds elapsed since the previous run. startTime advances by those whole
            // seconds, so the remainder counts in the next run: 12,700 ms adds 12 s and keeps 700 ms.
            private void updateOnlineTime(MileageOnlineTime omileageOnlineTime) {
                long endtime = Calendar.getInstance().getTimeInMillis();
                long secondLong = endtime - startTime;
                startTime = startTime + secondLong / 1000 * 1000;
                long second = secondLong / 1000;
                omileageOnlineTime.setOnLineTime((int) (omileageOnlineTime.getOnLineTime() + second));
                MileageOnlineTimeImpl.insertOrReplaceData(getApplicationContext(), omileageOnlineTime);
            }

        };
        //每隔12秒记录一次GPS位置日志
        gpsSaveLogTimer.schedule(gpsLogSaveTask, 0, 12000);
    }

    /**
     * Builds a track row with the numbers stored as strings and "A" in the A_v field, records the
     * last latitude, longitude and time in shared preferences, then inserts the row; a null
     * location writes nothing.
     */
    private void saveGPSLog(GpsLocation location, String gpstime) {

        if (location == null) {
            return;
        }

        ObserverTrackInfo track = new ObserverTrackInfo();
        track.setId(SharePreferenceManager.GenerateGUID());
        track.setUserId(SharePreferenceManager.getUser().getUserId());
        track.setObsId(SharePreferenceManager.getUser().getObsId());
        track.setTime(gpstime);
        track.setGpsTime(gpstime);
        track.setData(CalendarUtil.getCurrentDate());
        track.setGpsAddress(location.getAddress());
        track.setLongitude(location.getLongitude() + "");
        track.setLatitude(location.getLatitude() + "");
        track.setDirection(location.getBearing() + "");
        track.setSpeed(location.getSpeed() + "");
        track.setAltitude(location.getAltitude() + "");
        track.setA_v("A");

        SharedPreferences prefs = SharePreferenceManager.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("latitude", location.getLatitude() + "");
        editor.putString("longitude", location.getLongitude() + "");
        editor.putString("locationtime", gpstime);
        // apply writes the preferences in the background, so the insert below does not wait for
        // it.
        editor.apply();

        GPSLogIpml.insertData(getApplicationContext(), track);

    }

    /**
     * Returns true when the location is unusable; null counts as unusable.
     */
    private static boolean isinllgal(Location location) {
        if (location == null) {
            return true;
        }
        return isinllgal(location.getLatitude(), location.getLongitude());
    }

    /**
     * Bounds are exclusive: (90.0, 10.0) and (10.0, 180.0) are rejected, (45.2, 120.1) passes, and
     * NaN in either coordinate is rejected.
     */
    private static boolean isinllgal(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || !(latitude < 90) || !(latitude > -90) || !(longitude > -180) || !(longitude < 180)) {
            return true;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The base implementation supplies the return value, a sticky mode that lets the system
        // restart the service after killing it.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    private void startGpsLogTimerSendTask() {

         gpsLogSendTask = new TimerTask() {

            @Override
            public void run() {
                Log.i("threadTask", "gpsLogSendTask");
                try {
                    // The whole send pass holds the service's monitor.
                    synchronized (MileageGpsService.this) {
                        UserWorkInfo info = new UserWorkInfo();
                        // The mark saved by the reply handler below is the start time for the
                        // track query; it defaults to an empty string before any reply has been
                        // saved.
                        String gpstime = SharePreferenceManager.getPrefString("gpstime", "");

                        List<ObserverTrackInfo> oObserverTrackInfoList = GPSLogIpml.queryByStartdtime(getApplicationContext(), gpstime);
                        if (!BeanUtils.emptyCollection(oObserverTrackInfoList)) {
                            GpsRabbitmq instance = RabbitmqManager.getGpsRabbitmq();
                            // The handler on the shared GpsRabbitmq instance is replaced before
                            // each send. Only a reply with status "Y" counts: content "a#b#c"
                            // splits into three fields and saves "b" as the new mark. Content
                            // without "#" leaves the mark as it is.
                            instance.setProcessMsgBagImpl(new ProcessMsgBagImpl() {
                                @Override
                                public void processMsgBag(MessageBag oMessageBag) {
                                    Log.i("--->:", "]]]]]]]]]]]]]]]]]]]]]]]");

                                    if (oMessageBag == null || oMessageBag.getBagContent() == null || !oMessageBag.getStatus().equals("Y")) {
                                        return;
                                    }
                                    String bagcontent = oMessageBag.getBagContent();
                                    if (bagcontent.contains("#")) {
                                        String[] vals = bagcontent.split("#");
                                        if (vals.length > 1) {
                                            SharePreferenceManager.saveSharedPreference("gpstime", vals[1]);
                                        }
                                    }
                                }
                            });

                            instance.sendMessageBag(oObserverTrackInfoList);

                        }

                        // The work summary is sent only when today's row exists, whether or not
                        // any track rows were sent.
                        MileageOnlineTime omileageOnlineTime = MileageOnlineTimeImpl.queryDataByTime(getApplicationContext(), CalendarUtil.getCurrentDate());
                        if (omileageOnlineTime != null) {

                            // The stored mileage is divided by 1000 and rounded half-up to two
                            // decimals, so 12345.0 becomes 12.345 and is sent as 12.35.
                            double eachGpsMil = omileageOnlineTime.getMileage() / 1000;
                            BigDecimal bigDecimal = BigDecimal.valueOf(eachGpsMil);
                            info.setMileage(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            info.setDeadline(CalendarUtil.getCurrentTime());
                            info.setPdaOnlineTime(omileageOnlineTime.getOnLineTime());
                            info.setObsId(SharePreferenceManager.getUser().getObsId());
                            info.setObsName(SharePreferenceManager.getUser().getUserName());

                            UserWorkInfoRabbitmq userWorkInfoRabbitmq = RabbitmqManager.getUserWorkInfoRabbitmq();
                            // A reply with status "N" can carry a corrected value after "#&#".
                            // "INVALIDMILEAGE#&#3.5" becomes 3500.0 and goes to updateMileage, and
                            // an unparsable number falls back to 0.0. "INVALIDONLINETIME#&#3600"
                            // goes to updateOnLineTime as 3600.
                            userWorkInfoRabbitmq.setProcessMsgBagImpl(new ProcessMsgBagImpl() {

                                @Override
                                public void processMsgBag(MessageBag oMessageBag) {
                                    if (oMessageBag == null || oMessageBag.getBagContent() == null) {
                                        return;
                                    }
                                    String bagContent = oMessageBag.getBagContent();
                                    Log.i("坏数据：", bagContent);
                                    if (oMessageBag.getStatus().equals("N") && bagContent.contains(INVALIDMILEAGE)) {
                                        String[] s = bagContent.split("#&#");
                                        if (s.length > 1) {
                                            double mile = 0.0;
                                            try {
                                                mile = Double.parseDouble(s[1]) * 1000;
                                            } catch (Exception ex) {
                                            }
                                            updateMileage(mile);
                                        }
                                    }

                                    if (oMessageBag.getStatus().equals("N") && bagContent.contains(INVALIDONLINETIME)) {
                                        String[] s = bagContent.split("#&#");
                                        if (s.length > 1) {
                                            updateOnLineTime(Integer.parseInt(s[1]));
                                        }
                                    }

                                }
                            });
                            userWorkInfoRabbitmq.sendMessageBag(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // The first run starts at once, and each later run starts 60 seconds after the previous
        // one.
        gpsSendLogTimer.schedule(gpsLogSendTask, 0, 1000 * 60);
    }

    /**
     * Markers searched for in the content of rejected summary replies.
     */
    private static final String INVALIDMILEAGE = "INVALIDMILEAGE";
    private static final String INVALIDONLINETIME = "INVALIDONLINETIME";

    /**
     * Re-reads today's row on the executor thread and writes the given mileage only when it is
     * strictly greater than the stored one. An exact BigDecimal comparison keeps an equal value
     * from triggering a write.
     */
    private void updateMileage(final double mileage) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                MileageOnlineTime omileageOnlineTime = MileageOnlineTimeImpl.queryDataByTime(getApplicationContext(), CalendarUtil.getCurrentDate());
                if (omileageOnlineTime != null) {
                    try {
                        double dbMile = omileageOnlineTime.getMileage();
                        BigDecimal bigDecimal = new BigDecimal(mileage);
                        boolean canupdate = bigDecimal.compareTo(new BigDecimal(dbMile)) > 0;
                        if (canupdate) {
                            MileageOnlineTimeImpl.updataMileage(MileageGpsService.this, mileage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }


    /**
     * Same rule as updateMileage: a new online time is written only when it is strictly greater
     * than the stored seconds.
     */
    private void updateOnLineTime(final int onlineTime) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                MileageOnlineTime omileageOnlineTime = MileageOnlineTimeImpl.queryDataByTime(getApplicationContext(), CalendarUtil.getCurrentDate());
                if (omileageOnlineTime != null) {
                    try {
                        int dbTime = omileageOnlineTime.getOnLineTime();
                        boolean canupdate = onlineTime > dbTime;
                        if (canupdate) {
                            MileageOnlineTimeImpl.updataOnLineTime(MileageGpsService.this, onlineTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        });
    }


    /**
     * 销毁定时器
     */
    public void destoryTimer() {

        // Each task is cancelled before its timer, and every field is set to null, so calling this
        // again does nothing. Because the method is public, callers can stop both loops without
        // stopping the service.
        if (gpsLogSaveTask != null) {
            gpsLogSaveTask.cancel();
            gpsLogSaveTask = null;
        }
        if (gpsSaveLogTimer != null) {
            gpsSaveLogTimer.cancel();                                            //结束timer
            // purge drops the cancelled tasks from the timer's queue.
            gpsSaveLogTimer.purge();
            gpsSaveLogTimer = null;
        }
        if (gpsLogSendTask != null) {
            gpsLogSendTask.cancel();
            gpsLogSendTask = null;
        }
        if (gpsSendLogTimer != null) {
            gpsSendLogTimer.cancel();                                            //结束timer
            gpsSendLogTimer.purge();
            gpsSendLogTimer = null;
        }
    }


}
