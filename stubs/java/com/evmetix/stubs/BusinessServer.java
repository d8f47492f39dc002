package com.evmetix.stubs;

import com.evmetix.plugins.config.RabbitmqConfig;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.ObserverTrackInfo;
import com.evmetix.plugins.entities.UserWorkInfo;
import com.evmetix.plugins.utils.CalendarUtil;
import com.evmetix.plugins.utils.JsonUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the business server, which can't be had here, over the broker that
 * stubs/rabbitmq.sh starts. "serve" declares the direct exchange system.direct and the two queues
 * that the publisher routes to, and answers each bag that arrives there on the sender's
 * "userId.mobile" queue. "send userId text" sends that user a MSG_BUSINESS bag.
 */
public class BusinessServer {
    private static final String EXCHANGE = "system.direct";
    private static final String GPS_QUEUE = "kingdom_engine_Census_GPS_Track_Quene";
    private static final String WORK_QUEUE = "kingdom_engine_Census_Work_Info_Quene";

    /** For each user and day, the largest mileage (km) and online time (s) sent so far. */
    private final Map<String, Double> mileages = new HashMap<>();
    private final Map<String, Integer> onlineTimes = new HashMap<>();
    private final Channel channel;

    private BusinessServer(Channel channel) {
        this.channel = channel;
    }

    public static void main(String[] args) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
        factory.setPort(RabbitmqConfig.RABBITMQ_SERVER_PORT);
        factory.setVirtualHost(RabbitmqConfig.VIRTUAL_HOST);
        factory.setUsername(RabbitmqConfig.USER_NAME_MQ);
        factory.setPassword(RabbitmqConfig.USER_PWD_MQ);
        BusinessServer server = new BusinessServer(factory.newConnection().createChannel());
        if (args[0].equals("send")) {
            String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
            server.send(args[1], "MSG_BUSINESS", "Y", text);
            server.channel.getConnection().close();
            return;
        }
        server.serve();
    }

    private void serve() throws IOException {
        channel.exchangeDeclare(EXCHANGE, "direct", true);
        for (final String queue : new String[]{GPS_QUEUE, WORK_QUEUE}) {
            channel.queueDeclare(queue, true, false, false, null);
            channel.queueBind(queue, EXCHANGE, queue);
            channel.basicConsume(queue, true, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                    MessageBag bag = JsonUtil.toDeCodeBean(new String(body, StandardCharsets.UTF_8), MessageBag.class);
                    System.out.println("received on " + queue + ": " + bag);
                    if (queue.equals(GPS_QUEUE)) {
                        answerGpsLog(bag);
                    } else {
                        answerWorkInfo(bag);
                    }
                }
            });
        }
        System.out.println("serving " + GPS_QUEUE + " and " + WORK_QUEUE + " on " + RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
    }

    /** Acknowledges the count and the newest gpsTime of the logs received. */
    private void answerGpsLog(MessageBag bag) throws IOException {
        ObserverTrackInfo[] tracks = JsonUtil.parseJson(bag.getBagContent(), ObserverTrackInfo[].class);
        String newest = "";
        for (ObserverTrackInfo track : tracks) {
            if (track.getGpsTime().compareTo(newest) > 0) {
                newest = track.getGpsTime();
            }
        }
        send(bag.getUserId(), "U_USER_GPS_TRACK", "Y", tracks.length + "#" + newest);
    }

    /** Refuses a summary lower than the largest of the day, giving that largest figure. */
    private void answerWorkInfo(MessageBag bag) throws IOException {
        UserWorkInfo info = JsonUtil.parseJson(bag.getBagContent(), UserWorkInfo.class);
        String day = bag.getUserId() + " " + info.getDeadline().substring(0, 10);
        double mileage = mileages.getOrDefault(day, 0.0);
        int onlineTime = onlineTimes.getOrDefault(day, 0);
        mileages.put(day, Math.max(mileage, info.getMileage()));
        onlineTimes.put(day, Math.max(onlineTime, info.getPdaOnlineTime()));
        if (info.getMileage() < mileage) {
            send(bag.getUserId(), "S_WORKINFO", "N", "INVALIDMILEAGE#&#" + mileage);
        } else if (info.getPdaOnlineTime() < onlineTime) {
            send(bag.getUserId(), "S_WORKINFO", "N", "INVALIDONLINETIME#&#" + onlineTime);
        } else {
            send(bag.getUserId(), "S_WORKINFO", "Y", "");
        }
    }

    private void send(String userId, String bagCode, String status, String content) throws IOException {
        MessageBag bag = new MessageBag();
        bag.setUserId(userId);
        bag.setBagCode(bagCode);
        bag.setStatus(status);
        bag.setBagContent(content);
        bag.setSendTime(CalendarUtil.getCurrentTime());
        String queue = userId + ".mobile";
        channel.queueDeclare(queue, true, false, false, null);
        channel.basicPublish("", queue, null, JsonUtil.toEnCodeJson(bag).getBytes(StandardCharsets.UTF_8));
        System.out.println("sent to " + queue + ": " + bag);
    }
}
