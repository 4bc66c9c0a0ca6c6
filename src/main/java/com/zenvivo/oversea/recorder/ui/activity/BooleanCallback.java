/*
 * A single shared one-argument Kotlin function object: invoke casts its argument to Boolean, hands
 * it to onValueChanged, which does nothing, and returns Unit.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class BooleanCallback extends Lambda implements Function1 {
   public static final BooleanCallback INSTANCE = new BooleanCallback();

   public BooleanCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.onValueChanged((Boolean) value);
      return Unit.INSTANCE;
   }

   // The membership result is not used here.
   public final void onValueChanged(boolean it) {
   }
}
