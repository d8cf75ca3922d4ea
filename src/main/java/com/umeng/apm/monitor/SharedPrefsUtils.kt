package com.umeng.apm.monitor

/**
 * The old SharedPreferences store of the app-wide key-value prefs; its class name names the file
 * whose values MmkvUtils moves into MMKV.
 */
class SharedPrefsUtils private constructor()
