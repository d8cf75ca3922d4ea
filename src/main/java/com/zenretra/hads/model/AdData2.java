package com.zenretra.hads.model;

public class AdData2 {
}
