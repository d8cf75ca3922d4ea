package com.zenretra.ad.config;

public class AdGroup {
}
