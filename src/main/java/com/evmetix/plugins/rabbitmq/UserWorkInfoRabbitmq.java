/*
 * Sends UserWorkInfo records through RabbitmqPublisher's work-info path and hands incoming
 * MessageBags to a pluggable processor.
 */
package com.evmetix.plugins.rabbitmq;

import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.entities.UserWorkInfo;

public class UserWorkInfoRabbitmq extends KingdomRabbitmq<UserWorkInfo>
{

	public UserWorkInfoRabbitmq()
	{
		super(ICommandConsts.U_WORKINFO, ICommandConsts.S_WORKINFO);
	}

	@Override
	public boolean sendMessageBag(UserWorkInfo content)
	{
		boolean send = false;
		try
		{
			// Any exception, including a failed connection, is printed and reported as false.
			send = RabbitmqPublisher.getRabbitmqPublisher(U_CMD).sendWorkInfoMessage(content);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return send;
	}

	@Override
	public void setProcessMsgBagImpl(ProcessMsgBagImpl processMsgBag)
	{
		this.processMsgBag = processMsgBag;
	}

	@Override
	protected void handleMessageBag(MessageBag messageBag)
	{
		// Incoming bags are dropped until setProcessMsgBagImpl supplies a processor.
		if (processMsgBag != null && messageBag != null)
		{
			processMsgBag.processMsgBag(messageBag);
		}
	}

}
