package com.zenroto.sdk.support;

public class HttpCallback<T> {
}
