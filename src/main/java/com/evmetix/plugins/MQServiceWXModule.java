/*
 * Bridges Weex JavaScript calls to native Android work: storing the signed-in user, keeping a
 * background thread that retries a RabbitMQ subscription and forwards each received message bag to
 * a kept-alive JS callback, optionally starting a GPS foreground service, and holding a silent
 * looping player with a partial wake lock. It also asks for runtime permissions behind an
 * explanatory popup, posts notifications whose click payload comes back through getMsgData and
 * notificationClickLister, picks and uploads PDF files, and reads stored GPS data. The static
 * mContext is set by initMQServiceWXModule or choseFile, and must be set before calling
 * startMqService, the notification code or the GPS queries. The fields thread, loginOut and
 * subscibeState are shared between JS-thread calls and the consumer thread.
 */
package com.evmetix.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.evmetix.plugins.db.DbManager;
import com.evmetix.plugins.db.GPSLogIpml;
import com.evmetix.plugins.entities.KdumUser;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.ObserverTrackInfo;
import com.evmetix.plugins.rabbitmq.ProcessMsgBagImpl;
import com.evmetix.plugins.rabbitmq.RabbitmqConsumers;
import com.evmetix.plugins.rabbitmq.RabbitmqManager;
import com.evmetix.plugins.service.GPSLocationListener;
import com.evmetix.plugins.service.MileageGpsService;
import com.evmetix.plugins.service.NotificationClickReceiver;
import com.evmetix.plugins.utils.BaseRespones;
import com.evmetix.plugins.utils.CacheDataManager;
import com.evmetix.plugins.utils.FcFileUtils;
import com.evmetix.plugins.utils.JsonUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.plugins.utils.UploadUtil;
import com.evmetix.plugins.utils.VerifyUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MQServiceWXModule extends WXSDKEngine.DestroyableModule {

    public String CONTENT = "content";
    /**
     * Application context shared with the static notification helpers. It is only set by
     * initMQServiceWXModule and choseFile.
     */
    public static Context mContext;
    /**
     * Set true by onStartConsumer and false by stopMqService. getMqIsRuning reports it, and also
     * forces it false when thread is null.
     */
    private boolean mQisStart = false;
    /**
     * Read by the consumer thread's retry loop, hence volatile. startMqService clears it and
     * stopMqService sets it, which ends the retry loop.
     */
    private volatile boolean loginOut = false;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so stopMqService can stop the same GPS service that startMqService launched.
     */
    Intent mileageGpsService;
    /**
     * Last notification payload. It is not cleared after delivery, so every later listener
     * registration replays it.
     */
    public static String msgBody = "";

    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK
    };

    private String[] permissionsQ = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };
    /**
     * Identity of the current consumer thread. The loop in onStartConsumer runs only while this
     * still equals itself, so replacing or nulling it stops the old loop.
     */
    private volatile Thread thread = null;
    //是否订阅消息成功
    private boolean subscibeState = false;

    //设置打开权限
    private static final int OPEN_SET_REQUEST_CODE = 100;

    public static JSCallback _jsCallBack;

    @JSMethod(uiThread = true)
    public void initMQServiceWXModule() {
        // Only an Activity context is used. Its Application is stored, so the static field does
        // not hold on to the Activity.
        Context lContext = mWXSDKInstance.getContext();
        try {
            if (lContext instanceof Activity) {
                Activity activity = (Activity) mWXSDKInstance.getContext();
                mContext = activity.getApplication();
                SharePreferenceManager.init(mContext);
                DbManager.getInstance(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void startMqService(JSONObject json, JSCallback callback) {
        Log.i("startMqService", json.toString());
        loginOut = false;
        Context lContext = mWXSDKInstance.getContext();
        if (lContext instanceof Activity) {
            int userId = 0;
            int obsId = 0;
            String userName = null;
            int userType = 0;
            boolean isStartLocation = false;
            // Keys are read in order, and a missing numeric or boolean key throws while unboxing
            // null. For example, with no "userType" the fields isStartLocation and obsId keep
            // their defaults false and 0, and the user is still saved.
            try {
                userId = json.getInteger("UserId");
                userName = json.getString("userName");
                userType = json.getInteger("userType");

                isStartLocation = json.getBoolean("isStartLocation");
                obsId = json.getInteger("ObsId");
                Log.i("startMqService", userId + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                KdumUser kdumUser = new KdumUser();
                // The user id is stored as a string, so a failed parse saves "0".
                kdumUser.setUserId(userId + "");
                kdumUser.setObsId(obsId);
                kdumUser.setUserName(userName);
                kdumUser.setUserType(userType);
                SharePreferenceManager.saveUser(kdumUser);
                // Starts the subscription thread before the message handler below is installed.
                onStartConsumer();
                if (isStartLocation) {
                    GPSLocationListener.GPSLOCATIONLISTENER = null;
                    GPSLocationListener.getInstance(mContext);
                    // From Android O on, a service started from the background must go through
                    // startForegroundService and then call startForeground soon after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mileageGpsService = new Intent(mContext, MileageGpsService.class);
                        mContext.startForegroundService(mileageGpsService);
                    } else {
                        mileageGpsService = new Intent(mContext, MileageGpsService.class);
                        mContext.startService(mileageGpsService);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Replaced on every start and installed even when the steps above threw.
            // invokeAndKeepAlive lets the same JS callback receive every later message.
            RabbitmqManager.getMessageBagMq().setProcessMsgBagImpl(new ProcessMsgBagImpl() {
                @Override
                public void processMsgBag(MessageBag messageBag) {
                    String s = JsonUtil.toJson(messageBag);
                    Log.i("mq消息", s);
                    callback.invokeAndKeepAlive(s);
                }
            });

            // Silent looping playback. While playing, setWakeMode holds a partial wake lock
            // (WAKE_LOCK is requested above). playMusic starts it and stopPlayMusic pauses it. An
            // earlier start's player is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(mContext, R.raw.gps_online);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setLooping(true);

        }

    }

    @JSMethod(uiThread = true)
    public void requestPermissions(JSONObject json) {
        Log.i("requestPermissions", "申请权限" + json.toString());
        // Only one permission is requested per call, taken from the "pms" key.
        final String[] pms = {json.getString("pms")};
        final String des = json.getString("des");
        // The Handler binds to the calling thread's looper, which is the UI thread here, and waits
        // 500 ms before checking permissions.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context is read again when the delayed task runs, because the instance's
                // context may have changed during the delay.
                Context lContext = mWXSDKInstance.getContext();
                try {
                    if (lContext instanceof Activity) {
                        Activity activity = (Activity) mWXSDKInstance.getContext();
                        initPermissions(activity, pms, des);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    private PopupWindow popupWindow;

    /**
     * Shows the explanation text at the top of the screen while the system permission dialog is
     * open. The reference is kept in popupWindow so closePop can dismiss it when the result
     * arrives.
     */
    private void showPopupWindow(Activity activity, String des) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("权限说明");
        TextView tvDes = view.findViewById(R.id.tvDes);
        tvDes.setText(des);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置PopupWindow显示在顶部
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);

    }

    @JSMethod(uiThread = true)
    public void stopMqService() {
        try {
            // Ends the consumer's retry loop. Setting thread to null below ends its outer loop.
            loginOut = true;
            mQisStart = false;
            // Closing the connection is network work, so it runs off the UI thread, where Android
            // would otherwise throw NetworkOnMainThreadException.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RabbitmqConsumers.getInstance();
                    RabbitmqConsumers.closeConnection();
                    Log.i("closeConnection", "停止成功");
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the service was never started (isStartLocation false or absent).
        if (mileageGpsService != null) {
            mContext.stopService(mileageGpsService);
        }
        RabbitmqConsumers.INSTANCE = null;
        // The consumer loop compares this field with itself, so it exits after its current sleep
        // or subscribe attempt.
        thread = null;
        Log.i("startMqService", "停止成功");
    }

    @JSMethod(uiThread = true)
    public void getMqIsRuning(JSCallback callback) {
        // A null thread means stopMqService ran or no start happened, so false is reported
        // regardless of the flag.
        if (thread == null) {
            mQisStart = false;

        }
        callback.invoke(mQisStart);
        Log.i("MqIsRuning", mQisStart + "");

    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermission(String[] permissions, String des) {
        // Returns true as soon as any one permission is missing. An empty array returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


    /**
     * 通知栏点击监听
     */
    @JSMethod(uiThread = true)
    public static void notificationClickLister(JSCallback jsCallBack) {
        // The callback is stored statically so getMsgData can reach it without a module instance.
        // It may be null.
        _jsCallBack = jsCallBack;
        if (jsCallBack != null) {
            if (!VerifyUtils.isEmpty(msgBody)) {
                _jsCallBack.invokeAndKeepAlive(msgBody);
            }
            Log.i("notificationClickLister", msgBody);
        }

    }


    /**
     * Stores the payload first, so that a listener registered later still receives it. It then
     * brings the app forward if another package is on top, and pushes the payload to the current
     * listener.
     */
    public static void getMsgData(String msgData) {
        msgBody = msgData;
        if (!isAppRunning()) {
            Log.i("isAppRunning", "唤醒app");
            wakeUpAPP();
        }
        notificationClickLister(_jsCallBack);
        Log.i("getMsgData", msgBody);
    }

    /* 判断应用是否在运行*/
    public static boolean isAppRunning() {
        //获取activity管理对象
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获取最多 size 个正在运行的task（应用），会返回task栈最上层的activity
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        Log.i("isAppRunning", runningTasks.size() + "");
        if (runningTasks.size() <= 0) {
            return false;
        }
        //获取最顶层的activity的信息
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        //获取最顶层的activity的包名
        String pkg1 = runningTaskInfo.topActivity.getPackageName();
        String pkg = mContext.getPackageName();
        //如果应用是在前台显示
        if (pkg1.equals(pkg)) {
            return true;
        }

        return false;
    }

    /**
     * 唤醒APP
     */
    private static void wakeUpAPP() {
        //获取当前应用的包名的intent
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent != null) {
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "未找到指定应用程序", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 通知栏信息
     */
    @JSMethod(uiThread = true)
    public void notifyMsg(String content, CharSequence Title, String MsgBody) {
        // 1.获取NotificationManager通知管理器对象
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        /**
         * 点击通知时发送广播
         */
        Intent intent = new Intent(mContext, NotificationClickReceiver.class);
        intent.putExtra("MsgBody", MsgBody);
        intent.setAction(String.valueOf(System.currentTimeMillis())); //设置不同的action以防多个通知active时点击通知PendIntent不是最新的
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        // 2.通过Notification.Builder工具类实例化Notification对象
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android8.0需增加setChannelId(channelId)选项
            String channelId = "default";
            String channelName = "NotificationName" ;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists with the same id does not reset user
            // settings, so repeating this on every call keeps a single "default" channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableLights(false);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(mContext, channelId)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(Title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .build();
        }else {
            notification = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(Title)//设置通知栏标题
                    .setContentText(content)//设置通知栏内容
                    .setContentIntent(pendingIntent)//设置通知栏点击意图
                    .setAutoCancel(true) //设置通知被点击一次是否自动取消
                    .build();
        }

        // 4.发送通知 这里使用当前时间作为通知ID，防止每次都生成相同标签的通知
        int i = (int) System.currentTimeMillis();
        manager.notify(i, notification);
    }

    // 检测权限
    private void initPermissions(Activity activity, String[] pms, String des) {

        Log.i("安卓系统版本：", Build.VERSION.SDK_INT + "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The request and the popup happen only when at least one permission is missing.
            // Otherwise nothing is shown.
            if (lacksPermission(pms, des)) {
                //没有授权，申请权限
                ActivityCompat.requestPermissions(activity, pms, OPEN_SET_REQUEST_CODE);
                showPopupWindow(activity, des);

            }
        } else {
            if (lacksPermission(pms, des)) {
                //没有授权，申请权限
                ActivityCompat.requestPermissions(activity, pms, OPEN_SET_REQUEST_CODE);
                showPopupWindow(activity, des);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this module's request code, the popup is closed only when results are present. An
        // interrupted request with an empty array leaves it showing. The toast fires once, on the
        // first denied permission.
        if (requestCode == OPEN_SET_REQUEST_CODE) {
            if (grantResults.length > 0) {
                closePop();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mContext, "未取得权限", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        } else {
            // Results with any other request code also dismiss the popup.
            closePop();
        }
    }

    private void closePop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    @JSMethod(uiThread = true)
    public void playMusic() {
        try {
            if (mediaPlayer != null) {
                // Resumes the player prepared in startMqService. Before that call the player is
                // null and nothing happens.
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void stopPlayMusic() {
        try {
            if (mediaPlayer != null) {
                // Pauses rather than stops, so playMusic can resume the same player without
                // preparing it again.
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void logPrint(String string) {
        Log.i("logPrint:", string);
    }


    /**
     * The outer loop lives until stopMqService nulls thread, or a later start replaces it. The
     * inner loop retries subscribing every 5 s until it succeeds or the user logs out.
     */
    public void onStartConsumer() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A second onStartConsumer call replaces thread, so the previous thread leaves
                // this loop at its next check.
                while (thread == Thread.currentThread()) {
                    RabbitmqConsumers instance = RabbitmqConsumers.getInstance();
                    // Once a subscribe succeeds, or a logout is seen, the retry loop is skipped.
                    // subscibeState is never reset in the code shown.
                    while ((!subscibeState) && !loginOut) {
                        if (thread != null) {
                            try {
                                // The first attempt also waits 5 s, so subscribing begins about 5
                                // s after start.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Checked again after the sleep, so a thread that was stopped or replaced
                        // while sleeping does not subscribe.
                        if (thread != Thread.currentThread()) {
                            break;
                        }
                        try {
                            // A thrown exception leaves subscibeState false, so the attempt
                            // repeats after the next 5 s wait.
                            subscibeState = instance.onSubscibeMsg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
        thread.setName("MQServer");
        thread.start();
        // Set on the calling thread right after start, without waiting for the subscription to
        // succeed.
        mQisStart = true;

    }

    /**
     * Set by choseFile and invoked from onActivityResult. Each choseFile call replaces it.
     */
    JSCallback filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("文件路径22:", "" + requestCode);
        // 2002 is the request code used by choseFile. Cancelled picks and other codes only reach
        // the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == 2002) {
            Uri uri = data.getData();
            // Turns the content Uri returned by the picker into a file path for JS.
            String file = FcFileUtils.getFileAbsolutePath(mContext, uri);
            Log.i("文件路径:", "" + file);

            filePathCallback.invokeAndKeepAlive(file);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //选择文件
    @JSMethod(uiThread = true)
    public void choseFile(JSCallback callback) {
        filePathCallback = callback;
        Activity activity = ((Activity) mWXSDKInstance.getContext());
        // Also sets mContext, so onActivityResult can resolve the path even when
        // initMQServiceWXModule never ran.
        mContext = activity.getApplication();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to PDF documents.
        intent.setType("application/pdf");
        activity.startActivityForResult(intent, 2002);
    }

    //上传文件
    @JSMethod(uiThread = true)
    public void upLoadFile(final String postUrl, final String tokenString, final String filePath, final JSCallback callback) {
        // Runs on a new thread so the upload call does not block the UI thread. The JS callback is
        // invoked once, from OkHttp's response or failure path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadUtil.getInstance().upload(postUrl, tokenString, new File(filePath), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.invoke("上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Reads the whole body as a string. An OkHttp body can be consumed
                            // only once, so the same string is both parsed and returned.
                            String string = response.body().string();
                            BaseRespones parseJson = JsonUtil.toBean(string, BaseRespones.class);
                            // Only a parsed body with code 200 passes the raw response to JS.
                            // Anything else, including unparsable JSON or a failed request, sends
                            // "上传失败".
                            if (parseJson != null && parseJson.getCode() == 200) {
                                callback.invoke(string);
                                Log.i("上传结果：", "" + string);

                            } else {
                                callback.invoke("上传失败");
                            }

                        }

                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @JSMethod(uiThread = true)
    public void getGpsRecord(JSCallback callback) {
        List<ObserverTrackInfo> trackInfos = GPSLogIpml.queryObserverTrackInfo(mContext);
        // The callback is invoked only when records exist. With an empty or null list, JS gets no
        // reply.
        if (VerifyUtils.listNoEmpty(trackInfos)) {
            String dataList = JsonUtil.setDataList(trackInfos);
            Log.i("mq消息", dataList);
            callback.invoke(dataList);
        }

    }

    @JSMethod(uiThread = true)
    public void clearGpsRecord() {
        GPSLogIpml.clearGpsRecord(mContext);
        CacheDataManager.clearAllCache(mContext);
    }

    @JSMethod(uiThread = true)
    public void getlastGpsUploadTime(JSCallback callback) {
        // Returns an empty string when no upload time has been stored under "gpstime".
        callback.invoke(SharePreferenceManager.getPrefString("gpstime", ""));
    }

    @JSMethod(uiThread = true)
    public void getNowLoaction(JSCallback callback) {
        // Returns an empty string when no location has been stored under "nowLoaction".
        callback.invoke(SharePreferenceManager.getPrefString("nowLoaction", ""));
    }

    @JSMethod(uiThread = true)
    public void getCacheData(JSCallback callback) {
        try {
            // If computing the cache size throws, the callback is never invoked.
            callback.invoke(CacheDataManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the module is destroyed. The consumer thread and the GPS service stop only
     * through stopMqService.
     */
    @Override
    public void destroy() {
    }

}
