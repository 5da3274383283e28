package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the GeTui push service's client (the service is not part of this project): it
 * gives the app that initialises it a client id of its own making and tells the app's receiver,
 * and its reader delivers transmission payloads to that receiver.
 */
public class PushManager {
    /** What the app hands in to hear from the push service. */
    public interface Receiver {
        void onReceiveClientId(Context context, String clientid);

        void onReceiveMessageData(Context context, byte[] payload);
    }

    private static final PushManager instance = new PushManager();

    private Context context;
    private Receiver receiver;
    private String clientid = "";

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Receiver receiver) {
        this.context = context;
        this.receiver = receiver;
        if (clientid.isEmpty()) {
            clientid = UUID.randomUUID().toString().replace("-", "");
        }
        receiver.onReceiveClientId(context, clientid);
    }

    /** The client id, empty before the app initialises the service. */
    public String getClientid() {
        return clientid;
    }

    /** The push service delivers a transmission to the app. */
    public void deliverTransmission(byte[] payload) {
        receiver.onReceiveMessageData(context, payload);
    }
}
