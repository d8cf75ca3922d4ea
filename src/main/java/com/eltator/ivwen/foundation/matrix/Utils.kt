/*
 * Helpers that build diagnostic strings. Two join the keys of the recorded statistics events, one
 * with a comma after each key and one with a comma and line break. The third reads AppMethodBeat's
 * private index and buffer by reflection and prints the last 40 recorded method entries as a
 * stack. Each helper returns an empty string when anything throws.
 */
package com.eltator.ivwen.foundation.matrix

import com.eltator.ivwen.statistics.StatisticsUploader
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.trace.items.MethodItem
import com.tencent.matrix.trace.util.TraceDataUtils
import java.util.LinkedList

class Utils {
    companion object {
        fun queryLifecycleInfo(): String {
            return try {
                val result = StringBuilder()
                val events = StatisticsUploader.getEvents()
                events?.let {
                    if (it.isNotEmpty()) {
                        for (tmp in it) {
                            // Null keys are skipped, and the trailing separator stays, so keys a
                            // and b give "a,b,".
                            if (tmp.key != null) {
                                result.append(tmp.key)
                                result.append(",")
                            }
                        }
                    }
                }
                result.toString()
            } catch (t: Throwable) {
                ""
            }
        }

        fun queryLifecycleInfoFormat(): String {
            return try {
                val result = StringBuilder()
                val events = StatisticsUploader.getEvents()
                events?.let {
                    if (it.isNotEmpty()) {
                        for (tmp in it) {
                            if (tmp.key != null) {
                                result.append(tmp.key)
                                result.append(",\n")
                            }
                        }
                    }
                }
                result.toString()
            } catch (t: Throwable) {
                ""
            }
        }

        fun copyMethodData(): String {
            return try {
                // sIndex and sBuffer are private statics, so they are read by reflection with
                // get(null).
                val sIndexField = AppMethodBeat::class.java.getDeclaredField("sIndex")
                sIndexField.isAccessible = true
                val sBufferField = AppMethodBeat::class.java.getDeclaredField("sBuffer")
                sBufferField.isAccessible = true

                val sIndex = sIndexField.get(null) as Int
                val sBuffer = sBufferField.get(null) as LongArray

                // Start 40 records back from the current index, wrapping around if the buffer has already cycled
                var get: AppMethodBeat.IndexRecord
                if (sIndex >= 40) {
                    get = AppMethodBeat.IndexRecord(sIndex - 40)
                } else {
                    // A nonzero last slot means writing has already wrapped past the end, so older
                    // records sit at the tail.
                    val sHasShift = sBuffer[sBuffer.size - 1] != 0L
                    if (sHasShift) {
                        // For example, with sIndex 10 and a 1000-slot buffer, copying starts at
                        // 1000 - 30 = 970.
                        get = AppMethodBeat.IndexRecord(sBuffer.size - (40 - sIndex))
                    } else {
                        // Without wrapping there are fewer than 40 records, so copying starts from
                        // the first slot.
                        get = AppMethodBeat.IndexRecord(0)
                    }
                }

                val copyData = AppMethodBeat.getInstance().copyData(get)
                val list = LinkedList<MethodItem>()
                // The raw longs become MethodItem entries, and only the builder's text is
                // returned.
                TraceDataUtils.structuredDataToStack(copyData, list, false, 0)
                val builder =  StringBuilder()
                val ss = StringBuilder()
                TraceDataUtils.stackToString(list, builder, ss)
                builder.toString()
            } catch (e: Exception) {
                ""
            }
        }
    }
}
