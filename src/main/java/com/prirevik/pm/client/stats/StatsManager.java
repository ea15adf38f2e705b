package com.prirevik.pm.client.stats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prirevik.pm.client.ServerConfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the statistics session: a session key, a UDP socket to the statistics server
 * ({@link ServerConfig#statsAddress}), the battery receiver, the signal listener, the timer of the
 * periodic reports and the receive loop. Every report is newline-separated text: the marker line,
 * the kind (0 battery, 1 resource usage, 2 request, 3 signal), the session key, a sequence number,
 * then the values.
 */
public class StatsManager implements StatsReporter {
    static final String TAG = "mobileStats";
    static final String MARKER = "ew9y3g2e3ga";
    static final int KIND_RESOURCES = 1;
    static final int KIND_SIGNAL = 3;
    /** How often the timer reports. */
    static final long PERIOD_MS = 60000L;
    /** How long a receive waits for the server before it fails. */
    static final int RECEIVE_TIMEOUT_MS = 10000;

    private final Context context;
    private final String sessionKey;
    private final AtomicInteger sequenceNumber = new AtomicInteger();
    private DatagramSocket socket;
    private InetSocketAddress server;
    private Timer timer;
    private BatteryStatsReceiver batteryReceiver;
    private SignalStrengthListener signalListener;
    private UdpReceiveLoop receiveLoop;
    private volatile byte[] collected;

    public StatsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionKey = Long.toHexString(new SecureRandom().nextLong());
    }

    /** Opens the socket and starts the receivers, the timer and the receive loop, once. */
    public synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            server = parseAddress(ServerConfig.statsAddress);
            socket = new DatagramSocket();
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        } catch (Exception e) {
            Log.e(TAG, "Cannot open the stats socket to " + ServerConfig.statsAddress, e);
            socket = null;
            return;
        }
        batteryReceiver = new BatteryStatsReceiver(this, sessionKey);
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        signalListener = new SignalStrengthListener();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
            }
        } catch (Exception e) {
            Log.w(TAG, "No signal strength", e);
        }
        timer = new Timer(TAG, true);
        timer.schedule(new ResourceUsageTask(this), 0L, PERIOD_MS);
        timer.schedule(new StatsTimerTask(this), 0L, PERIOD_MS);
        receiveLoop = new UdpReceiveLoop(this);
        Thread thread = new Thread(receiveLoop, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops everything start began and closes the socket. */
    public synchronized void stop() {
        if (socket == null) {
            return;
        }
        receiveLoop.running = false;
        timer.cancel();
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Log.w(TAG, "Battery receiver was not registered", e);
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            Log.w(TAG, "No signal strength", e);
        }
        socket.close();
        socket = null;
    }

    /** "host:port" as an address; the port is required. */
    static InetSocketAddress parseAddress(String address) {
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    private String header(int kind) {
        return MARKER + "\n" + kind + "\n" + sessionKey + "\n" + sequenceNumber.getAndIncrement() + "\n";
    }

    /** The length of the text in buf: up to its first zero byte. */
    private static int textLength(byte[] buf) {
        int length = 0;
        while (length < buf.length && buf[length] != 0) {
            length++;
        }
        return length;
    }

    @Override
    public void sendStats(byte[] data) throws IOException {
        DatagramSocket current = socket;
        if (current == null) {
            throw new IOException("stats not started");
        }
        current.send(new DatagramPacket(data, data.length, server));
    }

    @Override
    public String getResourceInfo() {
        Runtime runtime = Runtime.getRuntime();
        return header(KIND_RESOURCES) + runtime.totalMemory() + "\n" + runtime.freeMemory() + "\n"
                + runtime.maxMemory() + "\n" + Debug.getNativeHeapAllocatedSize() + "\n"
                + Thread.activeCount();
    }

    /** Takes the signal strength and the uptime for the next {@link #sendStats()}. */
    public void collectStats() {
        collected = (header(KIND_SIGNAL) + signalListener.getSignalDbm() + "\n"
                + SystemClock.elapsedRealtime()).getBytes();
    }

    /** Sends what {@link #collectStats()} took, if anything. */
    public void sendStats() {
        byte[] data = collected;
        if (data == null) {
            return;
        }
        try {
            sendStats(data);
            collected = null;
        } catch (IOException e) {
            Log.e(TAG, "Cannot send stats", e);
        }
    }

    /** Writes a request of the given kind into buf (it is cut at buf's length). */
    public void buildPacket(byte[] buf, int kind) {
        byte[] request = header(kind).getBytes();
        System.arraycopy(request, 0, buf, 0, Math.min(request.length, buf.length));
    }

    /** Builds a request of the given kind into buf and sends it. */
    public void sendRequest(byte[] buf, int kind) throws IOException {
        buildPacket(buf, kind);
        sendStats(Arrays.copyOf(buf, textLength(buf)));
    }

    /**
     * Waits for the server's answer to send and reads it into rec; false when none came in time
     * or the socket is closed.
     */
    public boolean receiveResponse(byte[] rec, byte[] send) {
        DatagramSocket current = socket;
        if (current == null) {
            return false;
        }
        try {
            current.receive(new DatagramPacket(rec, rec.length));
            return true;
        } catch (SocketTimeoutException e) {
            Log.i(TAG, "No answer from the stats server");
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends the request in key and reads the answer into buf; false when none came. */
    public boolean receiveUdp(byte[] buf, byte[] key) {
        try {
            sendStats(Arrays.copyOf(key, textLength(key)));
        } catch (IOException e) {
            return false;
        }
        return receiveResponse(buf, key);
    }
}
