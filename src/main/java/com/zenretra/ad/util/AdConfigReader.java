package com.zenretra.ad.util;

public class AdConfigReader {
}
