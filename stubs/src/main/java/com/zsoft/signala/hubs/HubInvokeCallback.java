// Stand-in written for this project for the SignalA client: the answer to a hub method call.
package com.zsoft.signala.hubs;

public interface HubInvokeCallback {

    void OnResult(boolean succeeded, String response);

    void OnError(Exception ex);
}
