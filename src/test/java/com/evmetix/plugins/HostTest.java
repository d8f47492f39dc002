package com.evmetix.plugins;

import com.evmetix.example.ExampleHost;
import com.evmetix.plugins.db.DbManager;
import com.evmetix.plugins.service.GPSLocationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each test on a new example host, as a new process of the host app would: the module's
 * statics start empty, and every test uses a user id of its own on the shared broker.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    protected ExampleHost.Host host;
    protected int user;

    @Before
    public void newHost() throws Exception {
        Field db = DbManager.class.getDeclaredField("mDbManager");
        db.setAccessible(true);
        db.set(null, null);
        GPSLocationListener.GPSLOCATIONLISTENER = null;
        GPSLocationListener.CURRENTLOCATION = null;
        MQServiceWXModule.msgBody = "";
        MQServiceWXModule._jsCallBack = null;
        host = new ExampleHost.Host();
        user = USERS.incrementAndGet();
        host.line("initMQServiceWXModule");
    }

    @After
    public void stop() throws Exception {
        host.line("stopMqService");
    }

    protected void start(boolean location) throws Exception {
        host.line("startMqService [{\"UserId\":" + user + ",\"userName\":\"li\",\"userType\":1,\"isStartLocation\":" + location + ",\"ObsId\":3}]");
    }

    /** The values a callback printed, in order. */
    protected List<String> answers(String method) {
        List<String> values = new ArrayList<>();
        synchronized (host.printed) {
            for (String line : host.printed) {
                if (line.startsWith(method + " -> ")) {
                    values.add(line.substring(method.length() + 4));
                }
            }
        }
        return values;
    }
}
