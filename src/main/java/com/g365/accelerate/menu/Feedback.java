/*
 * Immutable value holding one text from the feedback reply, built by PullUtils.
 */
package com.g365.accelerate.menu;

/** One item of the feedback server's reply: its text. */
public class Feedback {
	private String name;

	public Feedback(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
