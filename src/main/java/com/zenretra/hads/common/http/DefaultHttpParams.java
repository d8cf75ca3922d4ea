package com.zenretra.hads.common.http;

public class DefaultHttpParams {
}
