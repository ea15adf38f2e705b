/*
 * Repeatedly receives UDP data through a StatsManager, passing it a postKey array that buildPacket
 * fills with argument 2 before each receive. The loop ends when running is cleared, when
 * receiveUdp returns false, or when an exception is thrown.
 */
package com.prirevik.pm.client.stats;

import android.util.Log;

/**
 * Loops inside a thread, receiving UDP data through the StatsManager
 * until stopped or a receive fails.
 */
class UdpReceiveLoop implements Runnable {
    StatsManager socket = null;
    /**
     * Being volatile lets another thread stop the loop, but the flag is checked only between
     * receives.
     */
    public volatile boolean running = true;

    public UdpReceiveLoop(StatsManager p_socket) {
        socket = p_socket;
    }

    @Override
    public void run() {
        byte[] postKey = new byte[512];
        byte[] buffer = new byte[512];
        try {
            socket.buildPacket(postKey, 2);
            while (running) {
                boolean succ = socket.receiveUdp(buffer, postKey);
                if (!succ) {
                    Log.e("mobileStats:", "receiveUDP returned FALSE!");
                    break;
                }
                // Fresh arrays each pass mean no bytes from the previous packet remain in either
                // one.
                postKey = new byte[512];
                buffer = new byte[512];
                socket.buildPacket(postKey, 2);
            }
        } catch (Exception e) {
            Log.e("mobileStats: ", "Excpetion", e);
        }
    }
}
