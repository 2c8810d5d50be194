/*
 * Hands out increasing ints that are unique within the process and thread-safe; the first call
 * returns 2.
 */
package com.example.bluetraxappandroid;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationId {
    private final static AtomicInteger idCounter = new AtomicInteger(1);
    public static int getID(){
        return idCounter.incrementAndGet();
    }
}
