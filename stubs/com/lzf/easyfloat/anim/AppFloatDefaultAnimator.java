// Stands in for EasyFloat's AppFloatDefaultAnimator (com.lzf.easyfloat, not served by Maven Central): the system
// window's enter/exit animation. Nothing is animated here.
package com.lzf.easyfloat.anim;

import com.lzf.easyfloat.interfaces.OnAppFloatAnimator;

public class AppFloatDefaultAnimator implements OnAppFloatAnimator {
}
