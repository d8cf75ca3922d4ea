package com.zenroto.sdk.support;

public class ViewHelper {
}
