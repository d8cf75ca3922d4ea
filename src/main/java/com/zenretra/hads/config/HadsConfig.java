package com.zenretra.hads.config;

public class HadsConfig {
}
