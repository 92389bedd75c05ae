/*
 * Background worker that sends delivery acknowledgements to the push hub one at a time. Callers
 * queue tags with add; run takes them in the queue's priority order and invokes the hub's
 * ConfirmReceivedMessage with the tag as the sole parameter, logging the result. The connection
 * and proxy are handed in at construction and shared with quit. quit clears them and interrupts
 * the blocked take so the loop ends.
 */
package com.ralderio.seller.service;

import android.os.Process;

import com.alsabex.frame.util.LogUtils;
import com.zsoft.signala.ConnectionState;
import com.zsoft.signala.hubs.HubConnection;
import com.zsoft.signala.hubs.HubInvokeCallback;
import com.zsoft.signala.hubs.IHubProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class MessageConfirmThread extends Thread {

    /**
     * PriorityBlockingQueue orders by natural ordering, so queued objects must be mutually
     * Comparable. MessageService queues String tags, which are therefore taken in lexicographic
     * order rather than arrival order.
     */
    private final BlockingQueue<Object> mQueue;
    /**
     * volatile, so the flag set by quit on the caller's thread is seen by run once the interrupt
     * wakes it.
     */
    private volatile boolean mQuit = false;

    private IHubProxy hubProxy;
    private HubConnection connection;

    public MessageConfirmThread(HubConnection bPerformConnection, IHubProxy bHubProxy) {
        connection = bPerformConnection;
        hubProxy = bHubProxy;
        mQueue = new PriorityBlockingQueue<>();
    }

    public synchronized void add(Object request) {
        if (mQueue != null) {
            mQueue.add(request);
        }
    }

    public synchronized void remove(Object request) {
        if (mQueue != null) {
            mQueue.remove(request);
        }
    }

    /**
     * The references are cleared before the interrupt, so a tag taken after this point fails the
     * null check in run instead of reaching a stopped connection.
     */
    public void quit() {
        mQuit = true;
        hubProxy = null;
        connection = null;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // Blocks until a tag is queued; an interrupt while waiting lands in the
                // InterruptedException branch.
                final Object request = mQueue.take();
                // A tag taken while the connection is not Connected, or after quit, is dropped,
                // not put back into the queue.
                if (connection != null && connection.getCurrentState().getState() == ConnectionState.Connected && hubProxy != null) {
                    List<Object> parameters = new ArrayList<>();
                    parameters.add(request);
                    hubProxy.Invoke("ConfirmReceivedMessage", parameters, new HubInvokeCallback() {
                        @Override
                        public void OnResult(boolean succeeded, String response) {
                            LogUtils.d(MessageService.class.getSimpleName(), "ConfirmReceivedMessage OnResult " + succeeded + response);
                        }

                        @Override
                        public void OnError(Exception ex) {
                            LogUtils.d(MessageService.class.getSimpleName(), "ConfirmReceivedMessage Exception" + ex.toString());
                        }
                    });
                }
            } catch (InterruptedException e) {
                // Interrupts that did not come from quit are ignored, and the loop goes back to
                // waiting.
                if (mQuit) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.d(MessageService.class.getSimpleName(), "ConfirmReceivedMessage Exception" + e.toString());
            }
        }
    }
}
