package com.zenretra.banner;

public class BannerAdListener2 {
}
