package com.eltator.sdk.interfaces;

public class STTAdError {
}
