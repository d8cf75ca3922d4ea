package com.zenretra.ad.widget;

public class AdContainerView {
}
