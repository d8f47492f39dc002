/*
 * Callback that endpoints invoke with each received bag.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;

/**
 * 描述:所有监听的公共部分接口
 *
 */

public interface ProcessMsgBagImpl {
    void  processMsgBag(MessageBag messageBag) ;
}
