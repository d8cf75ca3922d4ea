package com.zenretra.hads.ad.nativead;

public interface HadsLoadCallbackApi {
}
