package com.zenretra.ads.model;

public class AdGroup {
}
