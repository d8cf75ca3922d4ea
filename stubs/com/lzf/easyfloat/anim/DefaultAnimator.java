// Stands in for EasyFloat's DefaultAnimator (com.lzf.easyfloat, not served by Maven Central): the in-app
// window's enter/exit animation. Nothing is animated here.
package com.lzf.easyfloat.anim;

import com.lzf.easyfloat.interfaces.OnFloatAnimator;

public class DefaultAnimator implements OnFloatAnimator {
}
