package com.zenroto.sdk.essent.module.H5;

import java.util.TimerTask;

/** Each run asks the presenter, on its main-thread handler, to reload the native ads. */
class CarouselTimerTask extends TimerTask {
    private final H5AdPresenter presenter;

    CarouselTimerTask(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.handler != null) {
            presenter.handler.sendEmptyMessage(H5AdPresenter.MSG_NATIVE);
        }
    }
}
