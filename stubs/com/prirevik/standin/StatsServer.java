/*
 * A plain stand-in of the statistics server for this project, not the real one. It binds a UDP
 * socket on the loopback address and keeps every datagram that arrives, in order; it answers
 * nothing. Tests read what arrived with received(); main prints it.
 */
package com.prirevik.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the datagrams sent to 127.0.0.1:port. */
public class StatsServer {
    private final DatagramSocket socket;
    private final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
    private final boolean print;

    private StatsServer(int port, boolean print) throws SocketException {
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.print = print;
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and receives on a daemon thread. */
    public static StatsServer start(int port) throws SocketException {
        return start(port, false);
    }

    private static StatsServer start(int port, boolean print) throws SocketException {
        final StatsServer server = new StatsServer(port, print);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.receiveLoop();
            }
        }, "StatsServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private void receiveLoop() {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
            received.add(data);
            if (print) {
                System.out.println("--- " + data.length + " bytes from " + packet.getSocketAddress());
                System.out.println(new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Every datagram received so far, in order of arrival. */
    public List<byte[]> received() {
        return received;
    }

    /** The datagrams received so far as text. */
    public List<String> receivedText() {
        List<String> texts = new CopyOnWriteArrayList<String>();
        for (byte[] data : received) {
            texts.add(new String(data, StandardCharsets.UTF_8));
        }
        return texts;
    }

    public void close() {
        socket.close();
    }

    /** java com.prirevik.standin.StatsServer PORT: prints each datagram until stopped. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: StatsServer PORT");
            System.exit(2);
        }
        StatsServer server = start(Integer.parseInt(args[0]), true);
        System.out.println("StatsServer on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
