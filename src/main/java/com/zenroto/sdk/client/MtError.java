package com.zenroto.sdk.client;

public class MtError {
}
