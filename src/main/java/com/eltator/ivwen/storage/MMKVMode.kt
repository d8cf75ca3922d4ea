package com.eltator.ivwen.storage

import com.tencent.mmkv.MMKV

/**
 * Process mode of an MMKV store: [modeValue] is the flag that MMKV takes.
 */
enum class MMKVMode(val modeValue: Int) {
    SINGLE_PROCESS_MODE(MMKV.SINGLE_PROCESS_MODE),
    MULTI_PROCESS_MODE(MMKV.MULTI_PROCESS_MODE)
}
