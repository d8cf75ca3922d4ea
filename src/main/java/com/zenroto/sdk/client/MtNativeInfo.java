package com.zenroto.sdk.client;

public class MtNativeInfo {
}
