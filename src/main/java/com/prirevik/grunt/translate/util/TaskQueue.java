/*
 * Passes queued elements to a handler on an executor, with at most one task in flight, so elements
 * are handled in insertion order. add starts the task when none runs. Each run handles one element
 * and resubmits itself while elements remain.
 */
package com.prirevik.grunt.translate.util;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskQueue<M> {

	private static final Log LOG = LogFactory.getFactory().getInstance(TaskQueue.class);
	
	private final ConcurrentLinkedQueue<M> queue = new ConcurrentLinkedQueue<M>();
	private final Executor executor;
	private final TaskHandler<M> handler;
	private final Runnable task;

	private boolean taskRunning;
	
	public TaskQueue(Executor executor, final TaskHandler<M> handler) {
		this.executor = executor;
		this.handler = handler;
		
		this.task = new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				try {
					M elm = TaskQueue.this.queue.poll();
					if (elm != null) {
						try {
							TaskQueue.this.handler.handle(elm);
						} catch (Exception e) {
							LOG.warn("Problem delegating to handler", e);
						}
					}
					boolean rerun = true;
					// The same lock as add guards this check, so an element added concurrently is
					// either found here and causes a rerun, or makes add start a new task.
					synchronized (TaskQueue.this.queue) {
						if (TaskQueue.this.queue.isEmpty()) {
							TaskQueue.this.taskRunning = false;
							rerun = false;
						}
					}
					if (rerun)
						TaskQueue.this.executor.execute(this);
				} catch (Exception e) {
					LOG.error("Major problem in TaskQueue", e);
				}
			}
		};
	}
	
	public void add(M element) {
		boolean start = false;
		
		synchronized (this.queue) {
			this.queue.add(element);
			if (!this.taskRunning) {
				start = true;
				this.taskRunning = true;
			}
		}
		
		if (start)
			this.executor.execute(this.task);
		
	}
	
	public boolean isEmpty() {
		return this.queue.isEmpty();
	}
	
	public void clear() {
		this.queue.clear();
	}
	
	public interface TaskHandler<M> {
		
		public void handle(M element) throws Exception;
	}
}
