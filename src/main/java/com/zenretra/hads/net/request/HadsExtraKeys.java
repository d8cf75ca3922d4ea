package com.zenretra.hads.net.request;

public class HadsExtraKeys {
}
