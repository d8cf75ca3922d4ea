package com.zenretra.hads.net.params;

public class DefaultHttpParams {
}
