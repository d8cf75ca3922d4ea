package com.zenretra.ad.config;

public class AdConfigReader {
}
