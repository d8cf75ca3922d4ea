package com.zenretra.common.codec;

public class DataEncoder {
}
