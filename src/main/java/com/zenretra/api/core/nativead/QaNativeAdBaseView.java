package com.zenretra.api.core.nativead;

public class QaNativeAdBaseView {
}
