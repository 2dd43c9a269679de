/*
 * Callback that receives the original request together with the response body text.
 */
package com.melnovel.kuaigo.network;

public interface NetworkCallback {
    public void onResult(CoreNetRequest request, String data);
}
