package com.zenretra.ads.config;

public class AdConfigReader {
}
