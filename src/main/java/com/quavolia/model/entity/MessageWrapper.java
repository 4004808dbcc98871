/*
 * Response with the message list; each Message carries its own type and details.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：消息列表
 */
public class MessageWrapper extends EntityWrapper implements Serializable
{
	private List<Message> message_list;

	public List<Message> getMessage_list()
	{
		return message_list;
	}
}
