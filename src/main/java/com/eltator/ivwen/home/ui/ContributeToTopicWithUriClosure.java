/*
 * An AspectJ around-closure whose run ignores its arguments and calls
 * ContributeToTopicActivity.onClickVideoBody with the four saved state entries: the activity, the
 * Activity, a String and the JoinPoint.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContributeToTopicWithUriClosure extends AroundClosure {
   public ContributeToTopicWithUriClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ContributeToTopicActivity.onClickVideoBody((ContributeToTopicActivity)state[0], (Activity)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
