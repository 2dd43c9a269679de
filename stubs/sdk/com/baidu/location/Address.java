/*
 * Stand-in for Baidu's location address (com.baidu.location.Address): the street address of a fix,
 * as one string (null when no address is known).
 */
package com.baidu.location;

public final class Address {

	public final String address;

	Address(String address) {
		this.address = address;
	}
}
