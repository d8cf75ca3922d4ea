package com.zenroto.sdk.clear;

public class ProgressTimerTask2 {
}
