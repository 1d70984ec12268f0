package com.yc.framework.plugin.gcf.util;

import javax.wireless.messaging.TextMessage;

/**
 * A text SMS: its address and its text.
 */
public class TextMessageImpl implements TextMessage
{
	private String address;

	private String payloadText;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getPayloadText()
	{
		return payloadText;
	}

	/**
	 * Stores the string as given; null is kept and returned by getPayloadText.
	 */
	public void setPayloadText(String data)
	{
		payloadText = data;
	}
}
