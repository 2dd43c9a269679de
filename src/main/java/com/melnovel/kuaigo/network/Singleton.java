/*
 * Lifecycle contract; AppParams uses init for defaults and release to reset itself.
 */
package com.melnovel.kuaigo.network;

public interface Singleton {
	public void init();
	public void release();
}
