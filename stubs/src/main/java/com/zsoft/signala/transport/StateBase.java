// Stand-in written for this project for the SignalA client: a connection's state as handed to its callbacks.
package com.zsoft.signala.transport;

import com.zsoft.signala.ConnectionState;

public class StateBase {

    private final ConnectionState state;

    public StateBase(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
