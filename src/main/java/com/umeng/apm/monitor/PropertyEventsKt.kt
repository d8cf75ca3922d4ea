package com.umeng.apm.monitor

// Event notification for models and controllers that have no accessible notifier of their own:
// the event goes to the shared ChangeNotifier with this object as sender, which is where every
// ObservableViewModel also reports its changes.

fun Any.notifyPropertyChanged(propertyName: String) = ChangeNotifier.notifyPropertyChanged(propertyName, this)

fun Any.notifyChanged(event: String) = ChangeNotifier.notifyPropertyChanged(event, this)

fun Any.notifyEvent(event: String) = ChangeNotifier.notifyPropertyChanged(event, this)

fun Any.sendEvent(event: String) = ChangeNotifier.notifyPropertyChanged(event, this)
