package com.zenretra.ad.request;

public class RequestErrorListener {
}
