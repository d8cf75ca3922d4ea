package com.eltator.ivwen.eventbus.ipc

/**
 * How an event crossing processes is packed in its intent ("intent_value_type" holds the ordinal).
 */
enum class EventTypes {
    STRING,
    JSON,
    SERIALIZABLE,
    PARCELABLE
}
