/*
 * Lets AspectJ around advice proceed into BrowseOtherActivity.setCommentStickyTop: run ignores its
 * args parameter and unpacks the stored state as activity, boolean, int and JoinPoint, in that
 * order, then returns null.
 */
package com.eltator.ivwen.editor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BrowseOtherActivityAroundClosure extends AroundClosure {
  public BrowseOtherActivityAroundClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = ((Object[]) (this.state));
    BrowseOtherActivity.setCommentStickyTop((((BrowseOtherActivity) (state[0]))), ((boolean) Conversions.booleanValue(state[1])), ((int) Conversions.intValue(state[2])), (JoinPoint) state[3]);
    return null;
  }
}
