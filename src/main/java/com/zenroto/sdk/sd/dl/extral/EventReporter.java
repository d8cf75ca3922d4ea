package com.zenroto.sdk.sd.dl.extral;

public class EventReporter {
}
