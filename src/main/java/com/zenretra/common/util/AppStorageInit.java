package com.zenretra.common.util;

public class AppStorageInit {
}
