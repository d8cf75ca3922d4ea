package com.zenretra.api.comm;

public class QaSdkStatus {
}
