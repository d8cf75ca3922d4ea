package com.zenretra.reward;

public class RewardVideoListener {
}
