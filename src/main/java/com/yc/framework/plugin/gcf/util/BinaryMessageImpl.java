package com.yc.framework.plugin.gcf.util;

import javax.wireless.messaging.BinaryMessage;

/**
 * A binary SMS: its address and its bytes.
 */
public class BinaryMessageImpl implements BinaryMessage
{
	private String address;

	private byte[] payloadData;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public byte[] getPayloadData()
	{
		// Returns the stored array itself, or null if it was never set.
		return payloadData;
	}

	public void setPayloadData(byte[] data)
	{
		// The array is kept as given, so later changes by the caller show here.
		payloadData = data;
	}
}
