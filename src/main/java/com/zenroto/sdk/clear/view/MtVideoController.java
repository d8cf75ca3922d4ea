package com.zenroto.sdk.clear.view;

public class MtVideoController {
}
