package com.zenretra.ad.model;

public class AdGroup {
}
