/*
 * Runs MQServiceWXModule's JS methods from a script file under Robolectric, standing in for the
 * Weex host. main puts the script path in the example.calls property and starts the JUnit run. The
 * test trims each line that is neither blank nor starting with # and hands it to Host.line. Host
 * sets up the shadowed device once, in its constructor. line then either calls an @JSMethod by
 * reflection or simulates a device event, and afterwards steps the main looper and reports what
 * the shadows recorded; every report goes through print, into the printed list that waitFor and
 * printedContains search.
 */
package com.evmetix.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evmetix.plugins.MQServiceWXModule;
import com.evmetix.plugins.R;
import com.evmetix.plugins.service.MileageGpsService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start. Under Robolectric it does the Weex host's part and no more: it opens an
 * Activity, creates MQServiceWXModule with a WXSDKInstance on it, and runs a calls file a line at
 * a time. A line is a JS call, the method's name and a JSON array of its arguments other than
 * callbacks (each callback prints "method -> value"), or a host event starting with "@":
 * "@wait seconds", "@gps lat lng [accuracy]", "@tap", "@permission grant|deny", "@pick uri",
 * "@player".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host app's own launcher activity. */
    public static class HostActivity extends Activity {
    }

    /**
     * JUnitCore creates the test class itself, so the script path in args[0] has to travel through
     * a system property. Each failure's trace is printed first, and the exit status is 0 only when
     * the test passed.
     */
    public static void main(String[] args) {
        System.setProperty("example.calls", args[0]);
        Result result = new JUnitCore().run(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        // Files.readAllLines reads the whole script as UTF-8 before the first line runs, and every
        // line goes to the one Host built just above.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("example.calls")))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                host.line(line.trim());
            }
        }
    }

    /**
     * One simulated device with one module. The running service and the last notification, toast
     * and popup seen carry over from line to line, so the order of the script's lines matters.
     */
    public static class Host {
        /**
         * Callbacks may print from threads other than the test's, hence a synchronized list.
         */
        public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
        public final Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        public final MQServiceWXModule module = new MQServiceWXModule();
        private final Application application = activity.getApplication();
        /**
         * The one MileageGpsService that step brought up, or null while none runs.
         */
        private ServiceController<MileageGpsService> service;
        private Notification notification;
        /**
         * The last toast printed, compared by identity so that the same toast is printed only
         * once.
         */
        private Toast toast;
        private PopupWindow popup;

        public Host() {
            // What the device holds before the page runs: the host app's launcher activity, mounted
            // storage and its documents provider, the silent track, and the location permission
            // the page's user granted.
            ComponentName launcher = new ComponentName(application, HostActivity.class);
            // A MAIN/LAUNCHER filter for HostActivity lets a launcher Intent resolve, so a tap
            // that wakes the app shows up as a started MAIN activity.
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, main);
            // DocumentsContract.isDocumentUri only accepts an authority whose provider answers
            // PROVIDER_INTERFACE. This entry is what lets external-storage document Uris resolve
            // to a path.
            ResolveInfo documents = new ResolveInfo();
            documents.providerInfo = new ProviderInfo();
            documents.providerInfo.authority = "com.android.externalstorage.documents";
            shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            // Location is granted up front, so the module finds it already granted.
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            module.mWXSDKInstance = new WXSDKInstance(activity);
        }

        public void line(String line) throws Exception {
            print("> " + line);
            String[] words = line.split("\\s+", 2);
            if (!line.startsWith("@")) {
                call(words[0], words.length > 1 ? words[1] : "[]");
            } else if (words[0].equals("@wait")) {
                waitFor(null, Double.parseDouble(words[1]));
            } else {
                event(words[0], words.length > 1 ? words[1].split("\\s+") : new String[0]);
            }
            step(0);
        }

        public void call(String name, String json) throws Exception {
            JSONArray given = JSON.parseArray(json);
            for (Method method : MQServiceWXModule.class.getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    int next = 0;
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == JSCallback.class) {
                            args[i] = callback(name);
                        } else if (types[i] == CharSequence.class) {
                            args[i] = given.getString(next++);
                        } else {
                            args[i] = given.getObject(next++, types[i]);
                        }
                    }
                    method.invoke(Modifier.isStatic(method.getModifiers()) ? null : module, args);
                    return;
                }
            }
            print("no JS method " + name);
        }

        private void event(String name, String[] words) throws Exception {
            switch (name) {
                // Builds a GPS fix with an accuracy of 5 m unless one is given, stamped with both
                // the wall clock and elapsed realtime. The shadow LocationManager then hands it to
                // the registered listeners.
                case "@gps":
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(words[0]));
                    location.setLongitude(Double.parseDouble(words[1]));
                    location.setAccuracy(words.length > 2 ? Float.parseFloat(words[2]) : 5);
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
                    break;
                case "@tap":
                    print("tap: " + describe(notification));
                    notification.contentIntent.send();
                    break;
                case "@permission":
                    // Answers the activity's last permission request with one result for all of
                    // its permissions. A grant is also recorded on the application, so later
                    // permission checks pass, and only then does the module receive the result as
                    // it would from the Activity.
                    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    boolean grant = words[0].equals("grant");
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if (grant) {
                        shadowOf(application).grantPermissions(request.requestedPermissions);
                    }
                    module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    break;
                case "@pick":
                    module.onActivityResult(2002, Activity.RESULT_OK, new Intent().setData(Uri.parse(words[0])));
                    break;
                case "@player":
                    // Reads the module's private mediaPlayer field. It prints false both before
                    // any player exists and while one is not playing.
                    Field field = MQServiceWXModule.class.getDeclaredField("mediaPlayer");
                    field.setAccessible(true);
                    MediaPlayer player = (MediaPlayer) field.get(module);
                    print("player playing -> " + (player != null && player.isPlaying()));
                    break;
                default:
                    print("no host event " + name);
            }
        }

        /**
         * Lets time pass, the main looper running in step with the background threads, until a
         * printed line contains the text (null: until the time is up).
         */
        public boolean waitFor(String text, double seconds) throws Exception {
            // Runs while i < seconds × 10, so 0.6 gives six rounds and 0.65 gives seven. Each
            // round checks for the text, sleeps 100 ms of real time so other threads can progress,
            // then advances the looper 100 ms of virtual time. With null text it always returns
            // false, after the full time.
            for (int i = 0; i < seconds * 10; i++) {
                if (text != null && printedContains(text)) {
                    return true;
                }
                Thread.sleep(100);
                step(100);
            }
            return text != null && printedContains(text);
        }

        public boolean printedContains(String text) {
            // Iterating a synchronized list needs its lock, or a print from another thread could
            // change the list in mid-loop.
            synchronized (printed) {
                for (String line : printed) {
                    if (line.contains(text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /** Runs the main looper, then does what Android and the user see do. */
        private void step(long millis) {
            // idleFor moves the paused main looper's clock on by millis and runs whatever falls
            // due; step(0) runs only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            ShadowApplication shadowApp = shadowOf(application);
            Intent intent;
            // All start requests are drained. A MileageGpsService request is built and started
            // (flags 0, start id 1) only while none runs, so a repeated start does not create a
            // second one.
            while ((intent = shadowApp.getNextStartedService()) != null) {
                if (service == null && intent.getComponent().getClassName().equals(MileageGpsService.class.getName())) {
                    service = Robolectric.buildService(MileageGpsService.class, intent).create().startCommand(0, 1);
                    print("service started");
                }
            }
            // A stop request destroys the running service and clears the field for the next start.
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                if (service != null) {
                    service.destroy();
                    service = null;
                    print("service stopped");
                }
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                print("activity started: " + intent);
            }
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // A notification is reported only if it has a contentIntent and a later when than the
            // remembered one. Posting "first" and then "second" on separate lines reports each
            // once, and leaves the second as the tap target.
            for (Notification posted : shadowOf(manager).getAllNotifications()) {
                if (posted.contentIntent != null && (notification == null || posted.when > notification.when)) {
                    notification = posted;
                    print("notification: " + describe(posted));
                }
            }
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                print("toast: " + ShadowToast.getTextOfLatestToast());
            }
            PopupWindow latest = shadowApp.getLatestPopupWindow();
            // A newly shown popup prints the texts of its tvTitle and tvDes views. Once the
            // remembered popup stops showing, its closing is printed once and it is forgotten.
            if (latest != null && latest != popup && latest.isShowing()) {
                popup = latest;
                print("popup: " + ((TextView) latest.getContentView().findViewById(R.id.tvTitle)).getText()
                        + " / " + ((TextView) latest.getContentView().findViewById(R.id.tvDes)).getText());
            }
            if (popup != null && !popup.isShowing()) {
                popup = null;
                print("popup closed");
            }
        }

        private String describe(Notification posted) {
            // A missing title or text prints as "null".
            return posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT);
        }

        private JSCallback callback(final String method) {
            // Every callback prints "method -> data", and the keep-alive form does the same. A
            // callback that is kept alive therefore prints each time it is called.
            return new JSCallback() {
                @Override
                public void invoke(Object data) {
                    print(method + " -> " + data);
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    invoke(data);
                }
            };
        }

        private void print(String line) {
            printed.add(line);
            System.out.println(line);
        }
    }
}
