package com.zenretra.ad.listener;

public interface AdRequestListener {
}
