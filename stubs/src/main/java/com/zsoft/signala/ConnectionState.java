// Stand-in written for this project for the SignalA client: the states of a hub connection.
package com.zsoft.signala;

public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
