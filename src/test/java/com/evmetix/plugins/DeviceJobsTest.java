/*
 * Each test drives the module through host lines and checks what gets printed or answered:
 * notification taps, the permission popup, the silent player, the file picker and uploads.
 */
package com.evmetix.plugins;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceJobsTest extends HostTest {

    @Test
    public void aTappedNotificationHandsItsOwnBodyToJsAndWakesTheAppWhenNotInFront() throws Exception {
        // Both notifications are posted; the second, being the newest, becomes what @tap fires.
        host.line("notifyMsg [\"first text\", \"First\", \"body-1\"]");
        host.line("notifyMsg [\"second text\", \"Second\", \"body-2\"]");
        assertTrue(host.printedContains("notification: Second / second text"));
        host.line("@tap");
        // With no running task showing the app in front, the tap starts the launcher's MAIN
        // activity.
        assertTrue(host.printedContains("activity started: Intent { act=android.intent.action.MAIN"));
        host.line("notificationClickLister");

        // The app in front: the first notification's tap reaches the registered callback, and
        // nothing is started.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(host.activity, host.activity.getClass());
        shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Later checks look only at the lines printed after this index.
        int before = host.printed.size();
        NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Sorted by when, so get(0) is the first notification posted.
        posted.sort((a, b) -> Long.compare(a.when, b.when));
        posted.get(0).contentIntent.send();
        // One 100 ms step lets the sent intent be handled.
        host.line("@wait 0.1");
        // body-2, from the tap made before the callback was registered, is expected first, then
        // body-1 from this tap.
        assertEquals(Arrays.asList("body-2", "body-1"), answers("notificationClickLister"));
        assertFalse(host.printed.subList(before, host.printed.size()).toString().contains("activity started"));
    }

    @Test
    public void aMissingPermissionIsAskedAfterHalfASecondUnderThePopupAndADenialToasts() throws Exception {
        // CAMERA starts out ungranted, so this request shows the popup, though not at once: it is
        // expected only after the half-second wait.
        host.line("requestPermissions [{\"pms\":\"android.permission.CAMERA\",\"des\":\"拍照需要相机权限\"}]");
        int before;
        assertFalse(host.printedContains("popup"));
        host.line("@wait 0.6");
        assertTrue(host.printedContains("popup: 权限说明 / 拍照需要相机权限"));
        // Denying closes the popup and brings the toast checked next.
        host.line("@permission deny");
        assertTrue(host.printedContains("popup closed"));
        assertTrue(host.printedContains("toast: 未取得权限"));

        before = host.printed.size();
        // Location starts out granted, so a request for it should show neither a popup nor a
        // started activity within the same wait.
        host.line("requestPermissions [{\"pms\":\"android.permission.ACCESS_FINE_LOCATION\",\"des\":\"定位\"}]");
        host.line("@wait 0.6");
        String after = host.printed.subList(before, host.printed.size()).toString();
        assertFalse(after, after.contains("popup") || after.contains("activity started"));
    }

    @Test
    public void playMusicStartsTheSilentLoopAndStopPlayMusicPausesIt() throws Exception {
        start(false);
        host.line("@player");
        host.line("playMusic");
        host.line("@player");
        host.line("stopPlayMusic");
        host.line("@player");
        // The player is expected to be idle before playMusic, playing after it, and not playing
        // after stopPlayMusic.
        assertEquals(Arrays.asList("false", "true", "false"), answers("player playing"));
    }

    @Test
    public void choseFileAsksForAPdfAndHandsThePickedPathToJs() throws Exception {
        host.line("choseFile");
        assertTrue(host.printedContains("act=android.intent.action.GET_CONTENT typ=application/pdf"));
        host.line("@pick file:///sdcard/Download/a.pdf");
        // The encoded id decodes to "primary:Download/b.pdf", so the answer is the external
        // storage directory plus "/Download/b.pdf". The file Uri answers with its own path.
        host.line("@pick content://com.android.externalstorage.documents/document/primary%3ADownload%2Fb.pdf");
        assertEquals(Arrays.asList("/sdcard/Download/a.pdf", Environment.getExternalStorageDirectory() + "/Download/b.pdf"),
                answers("choseFile"));
    }

    @Test
    public void upLoadFileHandsTheServersJsonToJsOrUploadFailed() throws Exception {
        File folder = new File(host.activity.getFilesDir(), "uploads");
        // A local upload server on port 18089 that keeps the files it receives in folder.
        Process server = new ProcessBuilder("python3", "stubs/upload_server.py", "18089", folder.getPath()).start();
        // A second server on a free port replies 200 with a JSON code of 500 on /code, and with
        // HTML on /html.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply = (path.equals("/html") ? "<html>502</html>" : "{\"code\":500}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        refusing.start();
        try {
            // Blocks until the server process prints its first line, before the first upload is
            // sent.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            host.line("upLoadFile [\"http://127.0.0.1:18089/upload\", \"Bearer t\", \"example/sample.pdf\"]");
            // The real upload gets up to 10 s for an answer; each failing one below gets a flat 2
            // s.
            assertTrue(host.waitFor("upLoadFile -> ", 10));
            for (String path : new String[]{"/code", "/html"}) {
                host.line("upLoadFile [\"http://127.0.0.1:" + refusing.getAddress().getPort() + path + "\", \"Bearer t\", \"example/sample.pdf\"]");
                host.waitFor(null, 2);
            }
            int closed;
            // The socket is closed at the end of the try, leaving a port with nothing listening on
            // it.
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            host.line("upLoadFile [\"http://127.0.0.1:" + closed + "/upload\", \"Bearer t\", \"example/sample.pdf\"]");
            host.waitFor(null, 2);
        } finally {
            server.destroy();
            refusing.stop(0);
        }
        long size = new File("example/sample.pdf").length();
        // A 200 reply carrying the server's JSON, with the sample's size in it, is handed through
        // as is. A 500 code, an HTML body and a refused connection each answer the same failure
        // text.
        assertEquals(Arrays.asList("{\"code\": 200, \"name\": \"sample.pdf\", \"size\": " + size + "}", "上传失败", "上传失败", "上传失败"),
                answers("upLoadFile"));
        assertEquals(size, new File(folder, "sample.pdf").length());
    }
}
