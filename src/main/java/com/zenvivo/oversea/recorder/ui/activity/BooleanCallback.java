package com.zenvivo.oversea.recorder.ui.activity;

import db.l_2;

import ra.t_2;

public final class BooleanCallback extends l_2 implements cb.l_2 {
   public static final BooleanCallback INSTANCE = new BooleanCallback();

   public BooleanCallback() {
      super(1);
   }

   /**
    * A null or non-Boolean argument throws before onValueChanged runs.
    */
   @Override
   public Object invoke(Object value) {
      this.onValueChanged((Boolean) value);
      return t_2.a;
   }

   // The membership result is not used here.
   public final void onValueChanged(boolean it) {
   }
}
