package com.zenroto.sdk.essent.module;

public interface DialogController {
    void stopTimer();

    void dismissDialog();
}
