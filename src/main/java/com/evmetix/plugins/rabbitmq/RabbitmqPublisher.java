/*
 * Builds MessageBag envelopes around arbitrary payloads and publishes them as JSON to a RabbitMQ
 * broker configured through RabbitmqConfig. Entry points fill a bag with user, device, work and
 * command fields, then fall through a chain of sendMessage overloads that add default exchange,
 * durability, priority (10) and property flags until one of two workers runs. The single-bag
 * worker opens and closes its own connection per call. The list worker stores its connection and
 * channel in the static CONNECTION and CHANNEL fields through initRabbitMqConnection and closes
 * them after the batch. Both stamp the device IMEI onto each bag just before serializing it.
 */
package com.evmetix.plugins.rabbitmq;

import android.util.Log;

import com.evmetix.plugins.config.RabbitmqConfig;
import com.evmetix.plugins.entities.MessageBag;
import com.evmetix.plugins.utils.JsonUtil;
import com.evmetix.plugins.utils.SharePreferenceManager;
import com.evmetix.plugins.utils.VerifyUtils;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.AlreadyClosedException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * rabbitmq消息生产者
 * 
 * @param <T>
 *            泛型
 */
public class RabbitmqPublisher<T> {

	/**
	 * Command code copied into every bag this instance builds as its bag code; set at construction
	 * and replaceable through setUCMD.
	 */
	private String CMDU;
	/**
	 * Connection timeout in milliseconds, applied only by the single-bag worker; the list path
	 * leaves the client's default in place.
	 */
	private int mTimeout = 20000;

	/**
	 * Filled by initChannel; the send paths build their own factories instead of using this one.
	 */
	private static ConnectionFactory FACTORY;
	/**
	 * Shared by every instance: written by initRabbitMqConnection and read by the list worker,
	 * sendMessage3 and closeConnetction. After a batch closes it, it still points at the closed
	 * object until the next connect replaces it.
	 */
	private static Connection CONNECTION;
	private static Channel CHANNEL;

	private RabbitmqPublisher(String cmd) {
		this.CMDU = cmd;
	}

	/**
	 * Returns the last connection stored by initRabbitMqConnection, which may be null or already
	 * closed.
	 */
	public static Connection getConnection() {
		return CONNECTION;
	}

	/**
	 * Returns a new publisher on every call; nothing is cached, so each instance carries only its
	 * own command code.
	 */
	public static <T> RabbitmqPublisher getRabbitmqPublisher(String cmd) {
		return new RabbitmqPublisher(cmd);
	}

	public RabbitmqPublisher setUCMD(String CMDU) {
		this.CMDU = CMDU;
		return this;
	}

	/**
	 * Resolves to the eight-argument overload with a null queue name and flag false. The message
	 * therefore goes out with no properties on exchange system.direct, using the GPS queue name as
	 * routing key, and no queue is declared.
	 */
	protected boolean sendGpsLogMessage(T content) throws Exception {
		return sendMessage("system.direct",
				"kingdom_engine_Census_GPS_Track_Quene", null, true, true, false,
				RabbitmqConfig.ROUTINGKEYREC, initMessageBag(content));
	}

	/**
	 * Same path as sendGpsLogMessage; only the routing key differs.
	 */
	protected boolean sendWorkInfoMessage(T content) throws Exception {
		return sendMessage("system.direct",
				"kingdom_engine_Census_Work_Info_Quene", null, true, true,
				false, RabbitmqConfig.ROUTINGKEYREC, initMessageBag(content));
	}

	/**
	 * Only fills the static FACTORY with broker settings; it opens no connection.
	 */
	public static void initChannel() {
		FACTORY = new ConnectionFactory();
		FACTORY.setHost(RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
		FACTORY.setPort(RabbitmqConfig.RABBITMQ_SERVER_PORT);
		FACTORY.setVirtualHost(RabbitmqConfig.VIRTUAL_HOST);
		FACTORY.setUsername(RabbitmqConfig.USER_NAME_MQ);
		FACTORY.setPassword(RabbitmqConfig.USER_PWD_MQ);
	}

	/**
	 * Resolves through the chain to a persistent publish with priority 10 on exchange
	 * system.direct with routing key system. ROUTINGKEYREC only matters for queue binding, which
	 * is skipped because the queue name stays null.
	 */
	protected boolean sendMessage(T content) throws Exception {
		return sendMessage("user.direct", "system", true,
				false, RabbitmqConfig.ROUTINGKEYREC, initMessageBag(content));
	}

	/**
	 * Same as above, but with the caller's priority instead of the default 10.
	 */
	protected boolean sendMessage(T content, int priority) throws Exception {
		return sendMessage("user.direct", "system",
				true, false, priority, RabbitmqConfig.ROUTINGKEYREC,
				initMessageBag(content));
	}

	/**
	 * A null list yields an empty batch, which still opens and closes a connection without
	 * publishing anything.
	 */
	protected void sendMessages(List<T> list, int priority) {
		List<MessageBag> bags = new ArrayList<MessageBag>();
		if (list != null) {
			for (T t : list) {
				bags.add(initMessageBag(t));
			}
		}
		sendMessage("user.direct", "system", true, false,
				priority, RabbitmqConfig.ROUTINGKEYREC, bags);
	}

	/**
	 * Batch counterpart that uses the default priority of 10.
	 */
	protected void sendMessages(List<T> list) {
		List<MessageBag> bags = new ArrayList<MessageBag>();
		if (list != null) {
			for (T t : list) {
				bags.add(initMessageBag(t));
			}
		}
		sendMessage("user.direct", "system", true, false,
				RabbitmqConfig.ROUTINGKEYREC, bags);
	}

	protected void sendMessage(String exchangeName, String exchangeType,
			boolean isDurable, boolean isAutoDelete, T content) throws Exception {
		sendMessage(RabbitmqConfig.getUserId(), exchangeName, exchangeType,
				isDurable, isAutoDelete, content);
	}

	/**
	 * Unlike initMessageBag, uses the given userId rather than RabbitmqConfig.getUserId().
	 */
	protected boolean sendMessage(String userId, String exchangeName,
			String exchangeType, boolean isDurable, boolean isAutoDelete,
			T content) throws Exception {
		return sendMessage(exchangeName, isDurable, isAutoDelete, exchangeType,
				initLoginMessageBag(userId, content));
	}

	/**
	 * The exchangeName argument becomes the queue name and routingKey becomes the bind key, while
	 * the publish itself still goes to system.direct with routing key system. With isAutoDelete
	 * true, a queue named after exchangeName is declared and bound to user.direct.
	 */
	private boolean sendMessage(String exchangeName, boolean isDurable,
			boolean isAutoDelete, String routingKey, MessageBag bag)
			throws Exception {
		return sendMessage("user.direct", "system",
				exchangeName, isDurable, isAutoDelete, true, routingKey, bag);
	}

	private void sendMessage(String exchangeName, String exchangeType,
			boolean isDurable, boolean isAutoDelete, int priority,
			String routingKey, List<MessageBag> bags) {
		sendMessage(exchangeName, exchangeType, null, isDurable, isAutoDelete,
				true, priority, routingKey, bags);
	}

	private void sendMessage(String exchangeName, String exchangeType,
			boolean isDurable, boolean isAutoDelete, String routingKey,
			List<MessageBag> bags) {
		sendMessage(exchangeName, exchangeType, null, isDurable, isAutoDelete,
				true, routingKey, bags);
	}

	private boolean sendMessage(String exchangeName, String exchangeType,
			boolean isDurable, boolean isAutoDelete, String routingKey,
			MessageBag bag) throws Exception {
		return sendMessage(exchangeName, exchangeType, null, isDurable,
				isAutoDelete, true, routingKey, bag);
	}

	private boolean sendMessage(String exchangeName, String exchangeType,
			boolean isDurable, boolean isAutoDelete, int priority,
			String routingKey, MessageBag bag) throws Exception {
		return sendMessage(exchangeName, exchangeType, null, isDurable,
				isAutoDelete, true, priority, routingKey, bag);
	}

	/**
	 * Single-bag worker: opens a fresh connection with mTimeout, optionally declares and binds
	 * queueName, publishes the JSON body and closes both. Exceptions from newConnection propagate
	 * to the caller. Returns true once a channel was created and false when none was; the publish
	 * and close run only if both are still open at that point.
	 */
	private boolean sendMessage(String exchangeName, String exchangeType,
			String queueName, boolean isDurable, boolean isAutoDelete,
			boolean flag, int priority, String routingKey, MessageBag bag)
			throws Exception {

		/** 链接 */
		ConnectionFactory connectionFactory = new ConnectionFactory();
		connectionFactory.setHost(RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
		connectionFactory.setPort(RabbitmqConfig.RABBITMQ_SERVER_PORT);
		connectionFactory.setVirtualHost(RabbitmqConfig.VIRTUAL_HOST);
		connectionFactory.setUsername(RabbitmqConfig.USER_NAME_MQ);
		connectionFactory.setPassword(RabbitmqConfig.USER_PWD_MQ);
		connectionFactory.setConnectionTimeout(mTimeout);
		Connection conn = connectionFactory.newConnection();
		/** 通道 */
		Channel mChannel = null;
		if (conn != null && conn.isOpen()) {
			mChannel = conn.createChannel();
			if (mChannel != null && queueName != null) {
				// Only auto-delete queues are declared and bound; for any other queueName only the
				// prefetch below is set.
				if (isAutoDelete == true) {
					mChannel.queueDeclare(queueName, isDurable, false,
							isAutoDelete, null);
					mChannel.queueBind(queueName, exchangeName, routingKey);
				}
				// Limits this channel to one unacknowledged delivery.
				mChannel.basicQos(1);
			}
		}
		AMQP.BasicProperties props = null;
		// Content type text/plain, delivery mode 2 (persistent) and the given priority; with flag
		// false the message is sent without properties.
		if (flag == true) {
			props = new AMQP.BasicProperties("text/plain", null, null, 2,
					priority, null, null, null, null, null, null, null, null,
					null);
		}

		// Replaces the pdaid taken from RabbitmqConfig.pdaId in initMessageBag with the device
		// IMEI.
		bag.setPdaid(SharePreferenceManager.getIMEI());

		byte[] body = JsonUtil.toEnCodeJson(bag).getBytes();
		if (conn != null && mChannel != null) {
			if (conn.isOpen() && mChannel.isOpen()) {
				// Publishes to exchange system.direct with exchangeType as the routing key;
				// exchangeName only affects the queue binding above.
				mChannel.basicPublish("system.direct", exchangeType, props, body);
				Logmsg(bag);
				// Close failures are only printed; the send still counts as successful.
				try {
					mChannel.close();conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Reuses the static channel from initRabbitMqConnection. Returns false when no channel exists
	 * or the publish throws. Unlike the other workers, it does not stamp the IMEI onto the bag.
	 */
	private boolean sendMessage3(String exchangeName, String exchangeType,
			String queueName, boolean isDurable, boolean isAutoDelete,
			boolean flag, int priority, String routingKey, MessageBag bag) {

		try {
			initRabbitMqConnection(exchangeName, queueName, isDurable,
					isAutoDelete, routingKey);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TimeoutException e1) {
			e1.printStackTrace();
		} catch (ShutdownSignalException e1) {
			e1.printStackTrace();
		}
		AMQP.BasicProperties props = null;
		if (flag == true) {
			props = new AMQP.BasicProperties("text/plain", null, null, 2,
					priority, null, null, null, null, null, null, null, null,
					null);
		}
		byte[] body = JsonUtil.toEnCodeJson(bag).getBytes();
		try {
			if (CONNECTION != null && CHANNEL != null) {
				if (CONNECTION.isOpen() && CHANNEL.isOpen()) {
					CHANNEL.basicPublish("system.direct", exchangeType, props,
							body);
					Logmsg(bag);
				}
			} else {
				return false;
			}
		} catch (AlreadyClosedException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean sendMessage(String exchangeName, String exchangeType,
			String queueName, boolean isDurable, boolean isAutoDelete,
			boolean flag, String routingKey, MessageBag bag) throws Exception {
		return sendMessage(exchangeName, exchangeType, queueName, isDurable,
				isAutoDelete, flag, 10, routingKey, bag);
	}

	/**
	 * Returns true when there was nothing to close or closing ran, and false when the channel was
	 * already closed, in which case the statics are kept. The finally block clears both statics
	 * even if closing threw.
	 */
	private boolean closeConnetction() {
		if (CONNECTION != null && CHANNEL != null) {

			if (CHANNEL.isOpen()) {
				try {
					CHANNEL.close();
					CONNECTION.close();
				} catch (IOException | TimeoutException e) {
					// A failed channel close still attempts to close the connection.
					try {
						CONNECTION.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} finally {
					CHANNEL = null;
					CONNECTION = null;
				}
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	private void sendMessage(String exchangeName, String exchangeType,
			String queueName, boolean isDurable, boolean isAutoDelete,
			boolean flag, String routingKey, List<MessageBag> bags) {
		sendMessage(exchangeName, exchangeType, queueName, isDurable,
				isAutoDelete, flag, 10, routingKey, bags);
	}

	private void sendMessage(String exchangeName, String exchangeType,
			String queueName, boolean isDurable, boolean isAutoDelete,
			boolean flag, int priority, String routingKey, List<MessageBag> bags) {
		// Errors from creating the channel or declaring the queue are printed and swallowed; the
		// check below then decides whether anything is sent.
		try {
			initRabbitMqConnection(exchangeName, queueName, isDurable,
					isAutoDelete, routingKey);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (TimeoutException e1) {
			e1.printStackTrace();
		} catch (ShutdownSignalException e1) {
			e1.printStackTrace();
		}

		// nothing can be published without an open connection and channel
		if (CONNECTION == null || CHANNEL == null || !CONNECTION.isOpen()
				|| !CHANNEL.isOpen()) {
			// Also reached when reconnecting failed and the statics still hold the closed objects
			// from an earlier batch.
			return;
		}

		AMQP.BasicProperties props = null;
		byte[] body = null;
		if (flag == true) {
			props = new AMQP.BasicProperties("text/plain", null, null, 2,
					priority, null, null, null, null, null, null, null, null,
					null);
		}
		try {
			// Each bag is stamped with the IMEI, serialized and published on the shared channel
			// with exchangeType as routing key; an IOException ends the loop, so later bags are
			// not sent.
			for (MessageBag bag : bags) {
				bag.setPdaid(SharePreferenceManager.getIMEI());
				body = JsonUtil.toEnCodeJson(bag).getBytes();
				CHANNEL.basicPublish("system.direct", exchangeType, props, body);
				Logmsg(bag);
			}
			// Closed after each batch, so the next batch reconnects.
			CHANNEL.close();
			CONNECTION.close();
		} catch (IOException | TimeoutException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs bag code and content at debug level, skipping bags that VerifyUtils.isNull treats as
	 * null.
	 */
	private void Logmsg(MessageBag bag) {
		if (!VerifyUtils.isNull(bag)) {
			Log.d("RabbitMQ", "发送 :code:" + bag.getBagCode() + "   content:"
					+ bag.getBagContent());
		}
	}

	/**
	 * Connects with the configured broker settings and stores the connection and channel in the
	 * statics. Connect failures are printed and return early, leaving the previous statics
	 * untouched. The value passed as exchangeType serves as the queue name: when it is non-null
	 * and isAutoDelete is true, that queue is declared non-exclusive and bound to exchangeName
	 * with routingKey.
	 */
	private void initRabbitMqConnection(String exchangeName,
			String exchangeType, boolean isDurable, boolean isAutoDelete,
			String routingKey) throws IOException, TimeoutException,
			ShutdownSignalException {

		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(RabbitmqConfig.RABBITMQ_SERVER_ADRESS);
		factory.setPort(RabbitmqConfig.RABBITMQ_SERVER_PORT);
		factory.setVirtualHost(RabbitmqConfig.VIRTUAL_HOST);
		factory.setUsername(RabbitmqConfig.USER_NAME_MQ);
		factory.setPassword(RabbitmqConfig.USER_PWD_MQ);
		final Connection connection;
		try {
			connection = factory.newConnection();
		} catch (ConnectException e) {
			e.printStackTrace();
			return;
		} catch (TimeoutException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (connection == null || !connection.isOpen()) {
			return;
		}
		CONNECTION = connection;
		final Channel channel = connection.createChannel();
		if (channel == null) {
			return;
		}
		CHANNEL = channel;

		// A null queue name, which the batch paths pass, returns here, so basicQos is not applied.
		if (exchangeType == null) {
			return;
		}
		if (isAutoDelete == true) {
			channel.queueDeclare(exchangeType, isDurable, false, isAutoDelete,
					null);
			channel.queueBind(exchangeType, exchangeName, routingKey);
		}
		channel.basicQos(1);
	}

	/**
	 * Creates a new formatter on each call and formats local time as year-month-day
	 * hour:minute:second.
	 */
	private String getSendTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(System.currentTimeMillis());
	}

	/**
	 * Standard bag: configured user id, device id, WKID, CKID, this instance's command code and
	 * the current time.
	 */
	private MessageBag initMessageBag(T content) {
		return initMessageBag(RabbitmqConfig.getUserId(), RabbitmqConfig.pdaId,
				RabbitmqConfig.WKID, RabbitmqConfig.CKID, this.CMDU, content,
				RabbitmqConfig.status, getSendTime());
	}

	private MessageBag initLoginMessageBag(String user, T content) {
		return initMessageBag(user, RabbitmqConfig.pdaId, RabbitmqConfig.WKID,
				RabbitmqConfig.CKID, this.CMDU, content, RabbitmqConfig.status,
				getSendTime());
	}

	private MessageBag initMessageBag(String user, String pdaid, String wkid,
			String ckid, String bagcode, T content, String status,
			String sendTime) {
		MessageBag bag = new MessageBag();
		bag.setUserId(user);
		bag.setPdaid(pdaid);
		bag.setWkid(wkid);
		bag.setCkid(ckid);
		bag.setBagCode(bagcode);
		// Non-String payloads are serialized with JsonUtil.toJson; a String is stored as-is, so it
		// is not quoted again as JSON.
		if (!(content instanceof String)) {
			bag.setBagContent(JsonUtil.toJson(content));
		} else {
			bag.setBagContent((String) content);
		}
		bag.setStatus(status);
		bag.setSendTime(sendTime);
		// Logs every assembled bag at info level.
		Log.i("组装的消息包：", bag.toString());
		return bag;
	}

}
