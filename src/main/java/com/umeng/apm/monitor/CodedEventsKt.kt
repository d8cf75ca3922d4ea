package com.umeng.apm.monitor

/** A [CodedBusEvent] event with a code and no data, for Kotlin callers that give no data type. */
fun CodedBusEvent(code: Int): CodedBusEvent<Any?> = CodedBusEvent<Any?>(code)
