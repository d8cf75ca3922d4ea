package com.zenretra.hads.common.base;

public class HadsExtraKeys {
}
