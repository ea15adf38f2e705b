package com.prirevik.grunt.translate;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes daemon threads named after the pool, numbered in the order they are made. */
public class NamedThreadPool implements ThreadFactory {

	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public NamedThreadPool(String name) {
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, this.name + " " + this.count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
