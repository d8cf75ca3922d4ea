package com.zenretra.ad.core;

public interface AdReadyCallback {
}
