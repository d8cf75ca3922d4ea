package com.zenretra.common.util;

public class MessageFactory {
}
