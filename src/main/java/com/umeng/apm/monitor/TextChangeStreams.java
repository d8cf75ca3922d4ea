package com.umeng.apm.monitor;

import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

/**
 * Text changes of an input field as Rx streams (the current text is emitted first).
 */
public final class TextChangeStreams {

    private TextChangeStreams() {
    }

    /** The text after each change. */
    public static InitialValueObservable<CharSequence> a(TextView view) {
        return RxTextView.textChanges(view);
    }

    /** Each change event (text, start, before, count). */
    public static InitialValueObservable<TextViewTextChangeEvent> b(TextView view) {
        return RxTextView.textChangeEvents(view);
    }
}
