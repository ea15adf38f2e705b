package com.prirevik.pm.client;

import java.io.IOException;
import java.net.ServerSocket;

/** A free loopback port for a game stand-in whose player-list stand-in takes the next port. */
final class StandInPorts {

	private StandInPorts() {
	}

	static int freePair() throws IOException {
		while (true) {
			try (ServerSocket game = new ServerSocket(0); ServerSocket lobby = new ServerSocket(game.getLocalPort() + 1)) {
				return game.getLocalPort();
			} catch (IOException taken) {
				// the next port is in use: try another pair
			}
		}
	}
}
