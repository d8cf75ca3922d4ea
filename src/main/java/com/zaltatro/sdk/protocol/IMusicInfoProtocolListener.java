package com.zaltatro.sdk.protocol;

public class IMusicInfoProtocolListener {
}
