package com.zenretra.common.crypto;

public class DataEncoder {
}
