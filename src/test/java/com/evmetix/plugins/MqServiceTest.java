package com.evmetix.plugins;

import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.stubs.BusinessServer;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MqServiceTest extends HostTest {

    private void send(String text) throws Exception {
        BusinessServer.main(new String[]{"send", user + "", text});
    }

    private boolean consumerAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("MQServer") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messagesBeforeAndAfterTheStartReachJsUntilStop() throws Exception {
        // Sent before start, the bag waits in the durable queue that send declares and must still
        // arrive once the service starts.
        send("before");
        host.line("getMqIsRuning");
        start(false);
        host.line("getMqIsRuning");
        assertTrue(host.waitFor("\"bagContent\":\"before\"", 20));
        send("after");
        assertTrue(host.waitFor("\"bagContent\":\"after\"", 10));
        assertTrue(host.printedContains("startMqService -> {\"userId\":\"" + user + "\",\"bagCode\":\"MSG_BUSINESS\""));

        host.line("stopMqService");
        host.line("getMqIsRuning");
        host.waitFor(null, 3);
        assertFalse(consumerAlive());
        // getMqIsRuning answered before start, after start and after stop.
        assertEquals(Arrays.asList("false", "true", "false"), answers("getMqIsRuning"));
    }

    @Test
    public void aStartAfterStopSubscribesAgainAndAMissingKeyLeavesTheRestAtDefaults() throws Exception {
        start(false);
        host.line("stopMqService");
        host.line("startMqService [{\"UserId\":" + user + ",\"userName\":\"li\",\"isStartLocation\":true,\"ObsId\":3}]");
        send("again");
        assertTrue(host.waitFor("\"bagContent\":\"again\"", 20));
        // This start has no userType: the stored user keeps obsId 0 although ObsId is 3, and
        // location does not start although isStartLocation is true.
        assertEquals(0, SharePreferenceManager.getUser().getObsId());
        assertFalse(host.printedContains("service started"));
        host.line("stopMqService");
    }
}
