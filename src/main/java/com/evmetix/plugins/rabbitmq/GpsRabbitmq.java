/*
 * Publishes lists of GPS track records through the shared publisher and hands received track bags
 * to whichever handler is registered, doing nothing when none is set. The constructor fixes the
 * upload and receive command codes.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.ObserverTrackInfo;

import java.util.List;

/**
 * 描述:发布定位轨迹的请求.
 *
 */

public class GpsRabbitmq extends KingdomRabbitmq<List<ObserverTrackInfo>> {

    public GpsRabbitmq() {
        super(ICommandConsts.U_RECEIVEOBSERVERTRACK, ICommandConsts.U_CENSUS_GPS_TRACK);
    }
    @Override
    public boolean sendMessageBag(List<ObserverTrackInfo> lstObserverTrack) {
        try {
           // The publisher is selected by this instance's upload code, and any exception here is
           // printed and turned into a false result.
           return KingdomRabbitmq.getRabbitmqPublisher(this.U_CMD).sendGpsLogMessage(lstObserverTrack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setProcessMsgBagImpl(ProcessMsgBagImpl impl) {
        this.processMsgBag = impl;
    }

    @Override
    protected void handleMessageBag(MessageBag messageBag) {
        if(this.processMsgBag != null){
            this.processMsgBag.processMsgBag(messageBag);
        }
    }


}
