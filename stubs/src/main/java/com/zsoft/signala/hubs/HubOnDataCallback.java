// Stand-in written for this project for the SignalA client: receives the arguments of a hub event.
package com.zsoft.signala.hubs;

import org.json.JSONArray;

public interface HubOnDataCallback {

    void OnReceived(JSONArray args);
}
