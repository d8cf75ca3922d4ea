package com.zenretra.ad.listener;

public class BaiduSdkClickListener {
}
