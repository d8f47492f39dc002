package com.evmetix.plugins;

import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmetix.plugins.db.GPSLogIpml;
import com.evmetix.plugins.db.MileageOnlineTimeImpl;
import com.evmetix.plugins.entities.KdumUser;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.MileageOnlineTime;
import com.evmetix.plugins.entities.ObserverTrackInfo;
import com.evmetix.plugins.entities.UserWorkInfo;
import com.evmetix.plugins.rabbitmq.RabbitmqManager;
import com.evmetix.plugins.service.GPSLocationListener;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.GCJ2WGS;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.stubs.BusinessServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GpsServiceTest extends HostTest {
    private static boolean serving;

    @Before
    public void serve() throws Exception {
        if (!serving) {
            BusinessServer.main(new String[]{"serve"});
            serving = true;
        }
    }

    /**
     * Metres between two points on longitude 120, so only latitude differs: 0.0045 degrees is
     * about 500 m.
     */
    private static float distance(double lat1, double lat2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, 120, lat2, 120, results);
        return results[0];
    }

    private MileageOnlineTime today() {
        return MileageOnlineTimeImpl.queryDataByTime(host.activity, CalendarUtil.getCurrentDate());
    }

    /**
     * Every call prints one more answer and answers returns them all in order, so the last one is
     * the table as it is now.
     */
    private JSONArray gpsRecord() throws Exception {
        host.line("getGpsRecord");
        List<String> records = answers("getGpsRecord");
        return JSON.parseArray(records.get(records.size() - 1));
    }

    @Test
    public void fixesAddUpToTheMileageAndTheNewestIsThePosition() throws Exception {
        start(true);
        host.line("@gps 30.0000 120");
        host.line("@wait 13");
        host.line("@gps 30.0045 120");
        host.line("@wait 13");
        host.line("@gps 30.0155 120");
        host.line("@wait 13");
        host.line("@gps 30.0180 120");
        host.line("getNowLoaction");

        // The hop from 30.0045 to 30.0155, about 1.2 km in 13 s, is left out, so the module must
        // drop it; the legs of about 500 m and 280 m sum to roughly 780 m.
        double mileage = distance(30.0, 30.0045) + distance(30.0155, 30.018);
        // The running mileage in metres is read from the altitude of the listener's location.
        assertEquals(mileage, GPSLocationListener.getGpsLocation().getAltitude(), 0.01);
        Map<String, Double> wgs = new GCJ2WGS().delta(30.018, 120);
        // The answer is the newest fix converted with GCJ2WGS, with its longitude under lng.
        JSONObject position = JSON.parseObject(answers("getNowLoaction").get(0));
        assertEquals(wgs.get("lat"), position.getDouble("lat"), 1e-9);
        assertEquals(wgs.get("lon"), position.getDouble("lng"), 1e-9);
        // The stub location has an empty address, leaving only the label.
        assertEquals("地址:", position.getString("address"));
    }

    @Test
    public void theSaveTaskWritesTheTrackRowAndTodaysOnlineTime() throws Exception {
        start(true);
        host.line("@gps 30.0000 120");
        host.line("@wait 13");
        // After one fix and 13 s the save task must have written a row with the user, ObsId 3 from
        // start, today's date under data and altitude 0.0, as one fix covers no distance; at least
        // 11 of the 13 s must count as online.
        JSONObject row = gpsRecord().getJSONObject(0);
        assertEquals(user + "", row.getString("userId"));
        assertEquals(3, row.getIntValue("obsId"));
        assertEquals(CalendarUtil.getCurrentDate(), row.getString("data"));
        assertEquals("0.0", row.getString("altitude"));
        assertEquals(new GCJ2WGS().delta(30.0, 120).get("lat"), row.getDouble("latitude"), 1e-9);
        assertTrue(today().getOnLineTime() >= 11);
    }

    @Test
    public void theSendTaskUploadsTheLogsAndTheServersAnswerMovesTheCursor() throws Exception {
        start(true);
        host.line("@gps 30.0000 120");
        assertTrue(host.waitFor("U_USER_GPS_TRACK", 65));
        host.line("getlastGpsUploadTime");
        String cursor = answers("getlastGpsUploadTime").get(0);
        int sent = 0;
        // These timestamps sort as strings in time order, so this counts rows at or before the
        // cursor; the answer must carry that count with the cursor as newest time, e.g. two rows
        // up to 08:00:12 give "2#...08:00:12".
        for (Object row : gpsRecord()) {
            sent += ((JSONObject) row).getString("gpsTime").compareTo(cursor) <= 0 ? 1 : 0;
        }
        assertTrue(sent > 0 && host.printedContains("\"bagCode\":\"U_USER_GPS_TRACK\",\"bagContent\":\"" + sent + "#" + cursor + "\""));
    }

    @Test
    public void theCursorSendsTheRowsFromItsTimeOnAndNoCursorTheNewest() throws Exception {
        // No service is started: the saved user owns the rows, and three tracks 12 s apart go
        // straight into the table.
        KdumUser stored = new KdumUser();
        stored.setUserId(user + "");
        SharePreferenceManager.saveUser(stored);
        for (String time : new String[]{"2026-01-01 08:00:00", "2026-01-01 08:00:12", "2026-01-01 08:00:24"}) {
            ObserverTrackInfo track = new ObserverTrackInfo();
            track.setId(SharePreferenceManager.GenerateGUID());
            track.setUserId(user + "");
            track.setGpsTime(time);
            GPSLogIpml.insertData(host.activity, track);
        }
        List<ObserverTrackInfo> fromCursor = GPSLogIpml.queryByStartdtime(host.activity, "2026-01-01 08:00:12");
        List<ObserverTrackInfo> newest = GPSLogIpml.queryByStartdtime(host.activity, "");
        // A cursor gives rows from its time on, inclusive and oldest first; an empty one gives
        // them newest first.
        assertEquals(Arrays.asList("2026-01-01 08:00:12", "2026-01-01 08:00:24"), gpsTimes(fromCursor));
        assertEquals(Arrays.asList("2026-01-01 08:00:24", "2026-01-01 08:00:12", "2026-01-01 08:00:00"), gpsTimes(newest));
    }

    private static List<String> gpsTimes(List<ObserverTrackInfo> tracks) {
        List<String> times = new ArrayList<>();
        for (ObserverTrackInfo track : tracks) {
            times.add(track.getGpsTime());
        }
        return times;
    }

    @Test
    public void aLowerSummaryIsRaisedToTheServersFigureAndNeverLowered() throws Exception {
        start(true);
        UserWorkInfo seen = new UserWorkInfo();
        seen.setMileage(5.0);
        seen.setDeadline(CalendarUtil.getCurrentTime());
        RabbitmqManager.getUserWorkInfoRabbitmq().sendMessageBag(seen);
        assertTrue(host.waitFor("INVALIDMILEAGE#\\u0026#5.0", 65));
        host.waitFor(null, 1);
        assertEquals(5000, today().getMileage(), 0);

        // Fed straight to the handler: 0.5 km and 1 s are below the stored figures and must change
        // nothing, while 99999 s must raise the online time.
        dispatch("INVALIDMILEAGE#&#0.5");
        dispatch("INVALIDONLINETIME#&#1");
        dispatch("INVALIDONLINETIME#&#99999");
        host.waitFor(null, 1);
        assertEquals(5000, today().getMileage(), 0);
        assertTrue(today().getOnLineTime() >= 99999);
    }

    private void dispatch(String content) {
        MessageBag bag = new MessageBag();
        bag.setBagCode("S_WORKINFO");
        bag.setStatus("N");
        bag.setBagContent(content);
        RabbitmqManager.handleMessageBag(bag);
    }

    @Test
    public void stopEndsTheServiceAndClearGpsRecordEmptiesTheTableAndPreferences() throws Exception {
        start(true);
        host.line("@gps 30.0000 120");
        host.line("@wait 13");
        host.line("stopMqService");
        assertTrue(host.printedContains("service stopped"));
        int rows = gpsRecord().size();
        // After stop a new fix must add no row and leave the position at latitude 30.0, both in
        // the answer and in the latitude preference.
        host.line("@gps 30.0045 120");
        host.line("@wait 13");
        host.line("getNowLoaction");
        assertEquals(rows, gpsRecord().size());
        assertEquals(new GCJ2WGS().delta(30.0, 120).get("lat"), JSON.parseObject(answers("getNowLoaction").get(0)).getDouble("lat"), 1e-9);
        assertEquals("30.0", SharePreferenceManager.getPrefString("latitude", "").substring(0, 4));

        host.line("clearGpsRecord");
        host.line("getGpsRecord");
        // The two earlier gpsRecord calls printed one answer each, so two in all means the call on
        // the cleared table printed none.
        assertEquals(2, answers("getGpsRecord").size());
        assertEquals("", SharePreferenceManager.getPrefString("nowLoaction", ""));
        assertFalse(SharePreferenceManager.getSharedPreferences().contains("userId"));
    }
}
