/*
 * Rebuilds an event object from an Intent, choosing which extra to read and how to read it by an
 * EventTypes ordinal stored in the same intent.
 */
package com.eltator.ivwen.eventbus.ipc

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON

class EventConverter {

    companion object {

        fun deserializeEvent(intent: Intent): Any? {
            // The ordinal must match the sender's EventTypes order. A missing value gives −1 and a
            // null result, while a value past the last constant throws.
            val eventTypeValue = intent.getIntExtra("intent_value_type", -1)
            if (eventTypeValue < 0) {
                return null
            }
            val types = EventTypes.values()[eventTypeValue]
            when (types) {
                EventTypes.STRING -> return intent.getStringExtra("intent_value")
                EventTypes.JSON -> {
                    try {
                        // The class is loaded by the name the sender put in the intent. Lookup or
                        // parse failures are logged and fall through to the null return.
                        return JSON.parseObject(intent.getStringExtra("intent_value"), Class.forName(intent.getStringExtra("intent_value_class_name")))
                    } catch (e: Exception) {
                        Log.w("EventConverter", "Failed to deserialize JSON event", e)
                    }
                }
                EventTypes.SERIALIZABLE -> return intent.getSerializableExtra("intent_value")
                EventTypes.PARCELABLE -> return intent.getParcelableExtra("intent_value")
            }
            return null
        }
    }

}
