/*
 * Connects to the broker with settings from RabbitmqConfig and subscribes to the configured queue.
 * It then blocks in a loop, decoding each delivery from UTF-8 JSON into a MessageBag and passing
 * it to RabbitmqManager for dispatch. The connection sits in a static field that closeConnection
 * also uses. The subscribe call returns only after the channel shuts down or setup fails, and it
 * returns false in both cases. Separate helpers check or close a connection and channel passed in
 * by the caller.
 */
package com.evmetix.plugins.rabbitmq;

import android.util.Log;

import com.evmetix.plugins.config.RabbitmqConfig;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.utils.JsonUtil;
import com.evmetix.plugins.utils.VerifyUtils;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;

/**
 * 描述:接收到不同的消息，处理不同的功能块.
 */

public class RabbitmqConsumers {
    /**
     * Assigned by each subscribe attempt and closed by closeConnection. Because it is public and
     * static, a new subscription replaces the previous reference.
     */
    public static Connection connection;   // 连接
    public static RabbitmqConsumers INSTANCE;

    private QueueingConsumer  queueingConsumer = null;
    private Channel channel_KDUM;
    private Connection connection_KDUM;
    /**
     * Set true once consuming starts and false on shutdown or failure. Because it is also the
     * subscribe call's return value and is reset before every return, that call only ever returns
     * false.
     */
    private boolean isConnectionSuccess = false;

    private RabbitmqConsumers() {
        INSTANCE = this;
    }

    /**
     * Lazy singleton with no locking of its own. KingdomRabbitmq.getRabbitmqConsumer wraps it in
     * double-checked locking.
     */
    public static RabbitmqConsumers getInstance() {

        if (INSTANCE == null) {

            INSTANCE = new RabbitmqConsumers();
        }

        return INSTANCE;
    }

    /**
     * mq 初始化成功。
     */
    public boolean onSubscibeMsg() throws Exception {

        String queueName = RabbitmqConfig.getQueue();

        if (null != queueName) {
            return onSubscibeMsg(queueName);
        }

        return false;
    }

    public static void closeConnection() {
        try {

            if (connection != null) {
                connection.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both the connection and the channel must be open. A null argument, or any exception from the
     * checks, counts as not running.
     */
    public boolean isConsumerRunning(Connection connection, Channel channel) {
        boolean isRunning = false;
        try {
            if (channel != null && connection != null) {
                if (!connection.isOpen() || !channel.isOpen()) {
                    isRunning = false;
                } else {
                    isRunning = true;
                }
            } else {
                isRunning = false;
            }

        } catch (Exception e) {
            Log.d("RabbitMQ", "isConsumerRunning  Exception: " + e.toString());
            isRunning = false;
        }

        return isRunning;

    }

    /**
     * 获取关闭
     */
    public void closeConsumer(Connection connection, Channel channel) {
        try {
            if (channel != null && connection != null) {
                if (channel.isOpen() || connection.isOpen()) {
                    if (channel.isOpen()) channel.close();
                    if (connection.isOpen()) connection.close();
                }
            }
        } catch (Exception e) {
        }
    }

    private void logmsg(MessageBag msgBag) {
        if (VerifyUtils.isNull(msgBag))
            return;
        Log.d("RabbitMQ", "接收 :code:" + msgBag.getBagCode() + "  status:" + msgBag.getStatus() + "  content:" + msgBag.getBagContent());
        Log.d("RabbitMQ", msgBag.toString());
    }


    public QueueingConsumer getQueueingConsumer() {
        return this.queueingConsumer;
    }

    /**
     * 订阅 某一频道 消息
     */
    private synchronized boolean onSubscibeMsg(String queueName) throws Exception {
        Log.i("onSubscibeMsg", "" + queueName);

        final ConnectionFactory conFac = new ConnectionFactory();
        conFac.setHost(RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
        conFac.setPort(RabbitmqConfig.RABBITMQ_SERVER_PORT);
        conFac.setVirtualHost(RabbitmqConfig.VIRTUAL_HOST);
        conFac.setUsername(RabbitmqConfig.USER_NAME_MQ);
        conFac.setPassword(RabbitmqConfig.USER_PWD_MQ);
        // With topology recovery off, the client does not re-declare queues or consumers after a
        // reconnect.
        conFac.setTopologyRecoveryEnabled(false);

        try {
            connection = conFac.newConnection();
            final Channel channel = connection.createChannel();
            channel.basicQos(1);
            String consumerTag = "onSubscibeMsgConsumerTag";
            boolean autoAck = true;
            queueingConsumer = new QueueingConsumer(channel);
            // With auto-ack the broker treats each message as handled once it is delivered. Bags
            // that fail to decode or dispatch below are therefore not redelivered.
            channel.basicConsume(queueName, autoAck, consumerTag, queueingConsumer);

            isConnectionSuccess = true;
            while (true) {
                QueueingConsumer.Delivery delivery = null;
                try {

                    // Blocks until a delivery arrives. A shutdown of the channel or connection
                    // ends the loop, closes the static connection and returns false.
                    delivery = queueingConsumer.nextDelivery();
                } catch (ShutdownSignalException ex) {
                    isConnectionSuccess = false;
                    closeConnection();
                    return isConnectionSuccess;
                }
                // Decode and dispatch errors are printed and the loop moves on to the next
                // delivery, so one malformed body does not stop consumption.
                try {
                    String message = new String(delivery.getBody(), "UTF-8");
                    MessageBag msgBag = JsonUtil.toDeCodeBean(message, MessageBag.class);
                    logmsg(msgBag);
                    dispatchMessageBag(msgBag);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception ex) {
            isConnectionSuccess = false;
            closeConnection();
            Log.d("RabbitmqConsumers", "Exception:" + ex.toString());
            return isConnectionSuccess;

        }
    }

    /**
     * Accessors for a separate connection and channel pair set by callers; the subscription loop
     * does not touch them.
     */
    public Connection getConnection() {
        return connection_KDUM;
    }

    public void setConnection(Connection connection_KDUM) {
        this.connection_KDUM = connection_KDUM;
    }

    public Channel getChannel() {
        return channel_KDUM;
    }

    public void setChannel(Channel channel_KDUM) {
        this.channel_KDUM = channel_KDUM;
    }

    /**
     * 将消息推到订阅界面
     *
     * @param messageBag
     */
    protected void dispatchMessageBag(final MessageBag messageBag) {
        // Null bags stop here before reaching the manager's static dispatcher.
        if (messageBag == null) {
            return;
        }

        RabbitmqManager.handleMessageBag(messageBag);
    }

    private void deleteQueue(Connection connection, Channel channel, String queueName) {
        if (channel != null) {
            if (channel.isOpen()) {

            }
        }
        try {
            channel.queueDelete(queueName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeConsumer(connection, channel);
    }

}
