package com.zenroto.sdk.client;

public interface MtDLInfoListener {
}
