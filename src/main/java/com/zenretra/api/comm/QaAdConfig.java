package com.zenretra.api.comm;

public class QaAdConfig {
}
