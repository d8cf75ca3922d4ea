package com.zenretra.common.storage;

public class SharedPrefs {
}
