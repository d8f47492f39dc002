/*
 * Receive-only endpoint that sees every incoming bag whatever its code. It has empty command
 * codes, its send always returns false, and received bags go to the registered handler when one is
 * set.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;

/**
 * 描述:所有的监听的公共部分数据.
 */

public class MessageBagMq extends KingdomRabbitmq<MessageBag> {

    public MessageBagMq() {
        super("", "");
    }

    @Override
    public void setProcessMsgBagImpl(ProcessMsgBagImpl impl) {
        this.processMsgBag = impl;
    }

    // 只接收
    @Override
    protected void handleMessageBag(MessageBag messageBag) {
        if (this.processMsgBag != null) {
            this.processMsgBag.processMsgBag(messageBag);
        }
    }

    @Override
    public boolean sendMessageBag(MessageBag messageBag) {
        return false;
    }


}
