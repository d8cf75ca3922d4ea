// Stand-in for vivo push's state callback (closed SDK).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
