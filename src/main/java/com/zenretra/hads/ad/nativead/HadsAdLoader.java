package com.zenretra.hads.ad.nativead;

public class HadsAdLoader {
}
