/*
 * Wraps one string set in the constructor; getValue returns that same reference, and with no
 * setter it never changes afterwards.
 */
package com.renranor.houserropertyshop.entities;

/**
 * The Class ValueHolder.
 */
public class ValueHolder {

	/** The value. */
	private String value;

	/**
	 * Instantiates a new value holder.
	 * 
	 * @param value
	 *            the value
	 */
	public ValueHolder(String value) {
		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
