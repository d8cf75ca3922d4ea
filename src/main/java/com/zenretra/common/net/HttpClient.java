package com.zenretra.common.net;

public class HttpClient {
}
