/*
 * Write-only holder filled field by field with the values from init.xml; the class offers no
 * getters.
 */
package com.g365.accelerate.util;

/**
 * Product, channel and type read from assets/init.xml.
 */
public class Init {
	private String product;
	private String channel;
	private String type;

	public void setProduct(String product) {
		this.product = product;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setType(String type) {
		this.type = type;
	}
}
