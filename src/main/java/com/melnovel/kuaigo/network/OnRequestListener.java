/*
 * Single-method listener whose onResult receives a Session object.
 */
package com.melnovel.kuaigo.network;

public interface OnRequestListener {
	public abstract void onResult(Session session);
}
