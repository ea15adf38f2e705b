package com.prirevik.grunt.translate;

import java.util.concurrent.Executor;

import android.os.Handler;

/** Runs each task on the thread of the wrapped {@link Handler}. */
public class HandlerWraper implements Executor {

	private final Handler handler;

	public HandlerWraper(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void execute(Runnable command) {
		this.handler.post(command);
	}
}
