// Stand-in for play-services-gcm GoogleCloudMessaging (not served): register gives an id made from
// the sender ids; no push channel.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context ctx) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        return "APA91-" + String.join(",", senderIds);
    }
}
