/*
 * Abstract node of a subscription filter tree: each node copies itself, compares itself, writes
 * itself as XML, and translates into an IBdeFilter expression.
 */
package com.calravio.wbi.subscriptions;

import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeFilterExpression;

public abstract class FilterExpression implements Cloneable
   {
      FilterExpression() {
      }

      abstract public Object clone();

      abstract public boolean equals(Object compareObject);

      abstract String toXML();

      abstract IBdeFilterExpression translate(IBdeFilter filter);
   }
