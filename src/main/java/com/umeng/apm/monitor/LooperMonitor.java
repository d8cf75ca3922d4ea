/*
 * Hooks the main Looper's message logging and turns its '>' and '<' log lines into begin and end
 * events for frame listeners. install runs once: it places LooperPrinterHook's dispatch printer on
 * the main looper, keeps any printer already there, and then queues its own printer in the hook's
 * pending list. dispatch passes each event to topListener and to the listener set. topListener is
 * started before the others and stopped after them.
 */
package com.umeng.apm.monitor;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Printer;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArraySet;

import apm.looper.printer.hook.LooperPrinterHook;

public class LooperMonitor {

    /**
     * Gets its start before all other listeners and its stop after them, and only while its tracer
     * is started.
     */
    public static FrameListener topListener;
    public static Printer dispatchPrinter;

    /**
     * Copy-on-write, so listeners can be added while dispatch is iterating.
     */
    public static final CopyOnWriteArraySet<FrameListener> listeners = new CopyOnWriteArraySet<>();
    public static volatile boolean installed;

    public static void install() {
        if (installed) {
            return;
        }
        installed = true;

        // Looper logs a line starting with '>' before dispatching a message and '<' after it.
        dispatchPrinter = new Printer() {
            @Override
            public void println(String x) {
                if (TextUtils.isEmpty(x)) {
                    return;
                }
                // Lines that start with any other character are ignored.
                if (x.charAt(0) == '>') {
                    dispatch(true, x);
                } else if (x.charAt(0) == '<') {
                    dispatch(false, x);
                }
            }
        };
        // If the hook is already installed, its existing dispatcher and printers are reused as
        // they are.
        if (!LooperPrinterHook.installed) {
            LooperPrinterHook.installed = true;
            LooperPrinterHook.dispatcher = new LooperPrinterHook.DispatchPrinter();
            // Keep the printer already set on the main looper so it still receives the logs.
            Printer printer = null;
            try {
                // mLogging is the Looper's private logging printer. If reflection fails, printer
                // stays null and no earlier printer is chained.
                Field declaredField = Class.forName("android.os.Looper").getDeclaredField("mLogging");
                declaredField.setAccessible(true);
                printer = (Printer) declaredField.get(Looper.getMainLooper());
            } catch (Exception e) {
            }
            LooperPrinterHook.originPrinter = printer;
            if (printer != null) {
                LooperPrinterHook.dispatcher.printers.add(printer);
            }
            Looper.getMainLooper().setMessageLogging(LooperPrinterHook.dispatcher);
        }
        Printer current = dispatchPrinter;
        // The printer is added to pendingPrinters with the flag raised, not to printers directly;
        // the contains check keeps it from being queued twice.
        if (current != null && !LooperPrinterHook.dispatcher.pendingPrinters.contains(current)) {
            LooperPrinterHook.dispatcher.pendingPrinters.add(current);
            LooperPrinterHook.dispatcher.hasPendingPrinters = true;
        }
    }

    /**
     * Each listener must be a FrameTraceListener, because the calls below cast to that type.
     */
    public static void dispatch(boolean begin, String log) {
        if (begin) {
            FrameListener top = topListener;
            if (top != null && ((FrameTraceListener) top).tracer.started) {
                topListener.onTraceStart(log);
            }
        }
        for (FrameListener listener : listeners) {
            if (((FrameTraceListener) listener).tracer.started) {
                if (begin) {
                    if (!listener.traceStarted) {
                        listener.onTraceStart(log);
                    }
                } else {
                    if (listener.traceStarted) {
                        listener.onTraceStop();
                    }
                }
            } else {
                // A listener whose tracer has stopped still gets the end of a dispatch it started,
                // so its starts and stops stay paired.
                if (!begin && listener.traceStarted) {
                    listener.onTraceStop();
                }
            }
        }
        if (!begin) {
            FrameListener top = topListener;
            if (top != null && ((FrameTraceListener) top).tracer.started) {
                topListener.onTraceStop();
            }
        }
    }

}
