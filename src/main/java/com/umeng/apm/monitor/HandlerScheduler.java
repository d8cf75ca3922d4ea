/*
 * Adapts an Android Handler into a Scheduler. Each worker posts actions to the handler's thread
 * and tracks them in a CancelableList, so cancelling the worker cancels that list.
 */
package com.umeng.apm.monitor;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import base.reactive.util.CancelableList;
import reactive.internal.schedulers.ScheduledAction;

public final class HandlerScheduler extends Scheduler {
	public final Handler handler;

	public HandlerScheduler(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public Scheduler.Worker2 createWorker() {
		return new HandlerWorker(handler);
	}

	public static class HandlerWorker extends Scheduler.Worker2 {
		public final CancelableList subscription = new CancelableList();

		public final Handler handler;

		public static Handler getHandler(HandlerWorker worker) {
			return worker.handler;
		}

		public HandlerWorker(Handler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void cancel() {
			this.subscription.cancel();
		}

		@Override
		public boolean isCanceled() {
			return this.subscription.isCanceled();
		}

		public Cancelable schedule(Action action, long delayTime,
				TimeUnit unit) {

			// Once the worker is cancelled, new work is dropped and an empty Cancelable is
			// returned.
			if (subscription.isCanceled()) {
				return Cancelables.empty();
			}

			// The action first passes through the service's onSchedule hook, and whatever that
			// returns is what gets run.
			action = ServiceLocator.getInstance().getService().onSchedule(action);

			ScheduledAction scheduled = new ScheduledAction(action);
			scheduled.addParent(subscription);
			subscription.add(scheduled);

			// The delay is converted to milliseconds, so 2 SECONDS posts the action 2000 ms ahead.
			handler.postDelayed(scheduled, unit.toMillis(delayTime));

			// removes the pending callback when the scheduled action is canceled
			scheduled.add(Cancelables.create(new Action() {
				@Override
				public void call() {
					getHandler(HandlerWorker.this).removeCallbacks(scheduled);
				}
			}));

			return scheduled;
		}

		@Override
		public Cancelable schedule(Action action) {
			// A zero delay still posts through the handler, so the action runs later on the
			// handler's thread and never inline.
			return schedule(action, 0, TimeUnit.MILLISECONDS);
		}
	}
}
