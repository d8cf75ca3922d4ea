/*
 * An AspectJ around-closure: it holds a state array and, when run, ignores its own arguments and
 * calls ContributeToTopicActivity.onClickArticleBody with state[0] to state[2] cast to the
 * activity, the Activity and the JoinPoint.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContributeToTopicBridgeClosure extends AroundClosure {
   public ContributeToTopicBridgeClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ContributeToTopicActivity.onClickArticleBody((ContributeToTopicActivity)state[0], (Activity)state[1], (JoinPoint)state[2]);
      return null;
   }
}
