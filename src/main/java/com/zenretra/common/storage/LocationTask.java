package com.zenretra.common.storage;

public class LocationTask {
}
