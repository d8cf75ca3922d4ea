package com.zenretra.hads.net.config;

public class DefaultHttpParams {
}
