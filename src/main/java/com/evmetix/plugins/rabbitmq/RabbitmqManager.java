/*
 * Static registry that lazily creates one GPS endpoint, one work-info endpoint and one catch-all
 * endpoint, and routes each received bag to them. Every non-null bag goes first to the catch-all
 * MessageBagMq. A switch on the bag code then also forwards GPS track bags and work-info receive
 * bags to their own endpoints, and other codes stop after the catch-all.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;

/**
 * 描述:RabbitmqManager
 */
public class RabbitmqManager {
    private static UserWorkInfoRabbitmq userWorkInfoRabbitmq;
    private static GpsRabbitmq gpsRabbitmq;
    private static MessageBagMq messageBagMq;
    private static RabbitmqManager INSTANCE = new RabbitmqManager();

    public static RabbitmqManager getINSTANCE() {
        return INSTANCE;
    }

    public static void setINSTANCE(RabbitmqManager INSTANCE) {
        RabbitmqManager.INSTANCE = INSTANCE;
    }

    /**
     * Lazy getters with no locking build each endpoint on first call. Each construction also
     * resets the shared publisher in KingdomRabbitmq.
     */
    public static UserWorkInfoRabbitmq getUserWorkInfoRabbitmq() {
        if(isNull(userWorkInfoRabbitmq)){
            userWorkInfoRabbitmq = new UserWorkInfoRabbitmq() ;
            return userWorkInfoRabbitmq;
        }
        return userWorkInfoRabbitmq;
    }
    public static MessageBagMq getMessageBagMq() {
        if(isNull(messageBagMq)){
            messageBagMq = new MessageBagMq() ;
            return messageBagMq;
        }
        return messageBagMq;
    }

    public static GpsRabbitmq getGpsRabbitmq() {
        if(isNull(gpsRabbitmq)){
            gpsRabbitmq = new GpsRabbitmq() ;
            return gpsRabbitmq;
        }
        return gpsRabbitmq;
    }
    /**
     * 分发接收到的消息
     * @param messageBag
     */
    public static void handleMessageBag(final MessageBag messageBag) {
        if (messageBag == null) {
            return;
        }
        dispatchMsgbag(messageBag, messageBag.getBagContent());
    }

    private static void dispatchMsgbag(final MessageBag messageBag, String bagContent) {

        getMessageBagMq().handleMessageBag(messageBag);
        // S:上下班 接收  U：上下班发送
        switch (messageBag.getBagCode()) {
            case ICommandConsts.U_CENSUS_GPS_TRACK:  // GPS 我们这边上传定位
                getGpsRabbitmq().handleMessageBag(messageBag);
            break;
            case ICommandConsts.S_WORKINFO:         // 上下班接收
                getUserWorkInfoRabbitmq().handleMessageBag(messageBag);
            break;
        }
    }
    /**
     * Detaches the handler, so later bags reaching that endpoint are dropped. A null endpoint is
     * ignored.
     */
    public static void removeProcessMsgBagImpl(KingdomRabbitmq rabbitmq) {
        if(rabbitmq == null)
            return;
        rabbitmq.setProcessMsgBag(null);
    }

    private static boolean isNull(Object obj) {
        return null == obj ;
    }
}
