/*
 * Stand-in for the Sobot customer-service SDK (not served): each user's (partner id's) unread
 * service messages. receive() is the service desk sending one: the count goes up and the SDK's
 * "sobot_unreadCountBrocast" broadcast tells the app (noReadCount, content).
 */
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZCSobotApi {
    private static final Map<String, Integer> unread = new ConcurrentHashMap<>();

    public static int getUnReadMessage(Context context, String partnerId) {
        return partnerId == null ? 0 : unread.getOrDefault(partnerId, 0);
    }

    /** Connects the partner to the service desk (always connected here). */
    public static void checkIMConnected(Context context, String partnerId) {
    }

    /** The service desk sends the partner a message. */
    public static void receive(Context context, String partnerId, String content) {
        int count = unread.merge(partnerId, 1, Integer::sum);
        context.sendBroadcast(new Intent("sobot_unreadCountBrocast")
                .putExtra("noReadCount", count).putExtra("content", content).setPackage(context.getPackageName()));
    }
}
