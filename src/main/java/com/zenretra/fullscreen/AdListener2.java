package com.zenretra.fullscreen;

public class AdListener2 {
}
