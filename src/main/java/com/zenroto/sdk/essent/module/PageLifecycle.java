package com.zenroto.sdk.essent.module;

import android.content.Intent;
import android.view.View;

public interface PageLifecycle {

    View getView();

    void handleIntent(Intent intent);

    void onResume();

    void onPause();

    void onDestroy();

    boolean isBackHandled();

    void onBackPressed();
}
