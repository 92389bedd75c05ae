// Stand-in written for this project for the SignalA client: calls a hub's methods and listens to its events.
package com.zsoft.signala.hubs;

import java.util.Collection;

public interface IHubProxy {

    void Invoke(String method, Collection<?> args, HubInvokeCallback callback);

    void On(String eventName, HubOnDataCallback callback);
}
