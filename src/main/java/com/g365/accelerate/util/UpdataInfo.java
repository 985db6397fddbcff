/*
 * Mutable pair of strings for the update reply; both stay null until their setters run.
 */
package com.g365.accelerate.util;

/**
 * The version and file address that the update server publishes.
 */
public class UpdataInfo {
	private String url;
	private String version;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
