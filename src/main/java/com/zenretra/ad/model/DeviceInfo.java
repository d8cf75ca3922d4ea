package com.zenretra.ad.model;

public class DeviceInfo {
}
