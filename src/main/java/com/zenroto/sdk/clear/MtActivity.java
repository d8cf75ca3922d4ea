package com.zenroto.sdk.clear;

public class MtActivity {
}
