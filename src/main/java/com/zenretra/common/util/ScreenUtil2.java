package com.zenretra.common.util;

public class ScreenUtil2 {
}
