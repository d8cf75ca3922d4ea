package com.zenretra.common.http;

public class HttpClient {
}
