/*
 * Process-wide singleton that relays property-change notifications to its registered listeners.
 * Registration, removal and delivery are each queued on one single-thread executor, so they run in
 * call order off the caller's thread. A listener added before a notification is sent therefore
 * receives it. ActivityComponent is a base for listeners tied to a FragmentActivity.
 */
package com.umeng.apm.monitor

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.Observable.OnPropertyChangedListener
import com.umeng.apm.monitor.Reference.Observer2
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

class ChangeNotifier private constructor() : Reference<String>, Observer2<String>, Observable, OnPropertyChangedListener {

	// Listener lists are only read and modified on the single background executor thread.
	private val errorsChangedListeners = ArrayList<OnPropertyChangedListener>()
	private val propertyChangedListeners = ArrayList<Observer2<String>>()
	/**
	 * Being single-threaded, it serializes every listener-list access and runs callbacks one at a
	 * time, so a slow listener delays all later tasks.
	 */
	private val backgroundExecutor = Executors.newSingleThreadExecutor()

	private val errors = HashMap<String, List<String>>()

	companion object SharedAccess {
		private val instance = ChangeNotifier()

		fun getInstance(): ChangeNotifier = instance

		// Takes the name first and the sender second, then swaps them into onPropertyChanged's
		// order.
		fun notifyPropertyChanged(propertyName: String?, sender: Any?) {
			getInstance().onPropertyChanged(sender, propertyName)
		}
	}

	abstract class ActivityComponent(private val activity: FragmentActivity) : Observer2<String>, OnPropertyChangedListener {
		private val tag = javaClass.simpleName

		private val attributes = HashMap<String, Any>()

		override fun onPropertyChanged(sender: Any, propertyName: String) {

		}

		fun getActivity() = activity

		/** Logs under the component's class name. */
		fun logInfo(message: String, e: Throwable) {
			android.util.Log.i(tag, message, e)
		}
	}

	fun addOnErrorsChangedListener(listener: OnPropertyChangedListener) {
		backgroundExecutor.execute {
			// The contains check stops the same listener from being called twice per notification.
			if (!errorsChangedListeners.contains(listener))
				errorsChangedListeners.add(listener)
		}
	}

	fun removeOnErrorsChangedListener(listener: OnPropertyChangedListener) {
		backgroundExecutor.execute {
			if (errorsChangedListeners.contains(listener))
				errorsChangedListeners.remove(listener)
		}
	}

	override fun onPropertyChanged(sender: Any?, propertyName: String?) {
		backgroundExecutor.execute {
			errorsChangedListeners.forEach {
				it.onPropertyChanged(sender, propertyName)
			}
		}
	}
}
