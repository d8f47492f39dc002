/*
 * Base for the typed send and receive endpoints. Each subclass fixes an upload and a receive
 * command code, implements sending for its payload type, and forwards received bags to the handler
 * held in processMsgBag. The publisher and consumer are static fields shared by every subclass. As
 * a result, the last constructor call or getRabbitmqPublisher call decides which command the
 * publisher is set to.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

public abstract class KingdomRabbitmq<T> {

    private static RabbitmqConsumers CONSUMERS = null;

    private static RabbitmqPublisher PUBLISHER = null;

    protected final String U_CMD;
    protected final String S_CMD;
    protected ProcessMsgBagImpl processMsgBag;

    public KingdomRabbitmq(String cmd, String s_cmd) {
        this.U_CMD = cmd;
        this.S_CMD = s_cmd;

        // Every construction overwrites the shared publisher with one obtained for this instance's
        // upload code, even when a publisher already exists.
        PUBLISHER = RabbitmqPublisher.getRabbitmqPublisher(U_CMD);

    }

    public ProcessMsgBagImpl getProcessMsgBag() {
        return processMsgBag;
    }

    public void setProcessMsgBag(ProcessMsgBagImpl processMsgBag) {
        this.processMsgBag = processMsgBag;
    }

    public abstract void setProcessMsgBagImpl(ProcessMsgBagImpl impl);

    protected static RabbitmqPublisher getPUBLISHER() {
        return PUBLISHER;
    }

    /**
     * On first use the shared publisher is created under the class lock. Later calls reuse it,
     * switch its command to ucmd through setUCMD, and return what setUCMD returns.
     */
    public static RabbitmqPublisher getRabbitmqPublisher(String ucmd) {

        if (PUBLISHER == null) {
            synchronized (KingdomRabbitmq.class) {
                if (PUBLISHER == null) {
                    PUBLISHER = RabbitmqPublisher.getRabbitmqPublisher(ucmd);
                    return PUBLISHER;
                }
            }
        }

        return PUBLISHER.setUCMD(ucmd);
    }

    public static RabbitmqConsumers getRabbitmqConsumer() {

        if (CONSUMERS == null) {
            synchronized (KingdomRabbitmq.class) {
                if (CONSUMERS == null) {
                    CONSUMERS = RabbitmqConsumers.getInstance();
                    return CONSUMERS;
                }
            }
        }

        return CONSUMERS;
    }

    public abstract boolean sendMessageBag(T t);

    protected abstract void handleMessageBag(MessageBag messageBag);

    /**
     * 判断监听是否仍在运行
     */
    public static boolean isCloseConsumer(Connection connection, Channel channel) {
        if (CONSUMERS == null)
            return false;
        return CONSUMERS.isConsumerRunning(connection, channel);
    }
}
