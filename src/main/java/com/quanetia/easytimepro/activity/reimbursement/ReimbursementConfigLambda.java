/*
 * Kotlin one-argument function object, shared through INSTANCE, that applies quality 20 to a
 * Compressor Compression receiver and returns Unit.
 */
package com.quanetia.easytimepro.activity.reimbursement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import id.zelory.compressor.constraint.Compression;
import id.zelory.compressor.constraint.QualityConstraintKt;

final class ReimbursementConfigLambda extends Lambda implements Function1 {
   public static final ReimbursementConfigLambda INSTANCE = new ReimbursementConfigLambda();

   ReimbursementConfigLambda() {
      // Arity 1 tells the Kotlin runtime that this lambda takes exactly one argument.
      super(1);
   }

   /**
    * Passes the receiver to QualityConstraintKt.quality together with 20.
    */
   public final void configure(Compression receiver) {
      QualityConstraintKt.quality(receiver, 20);
   }

   @Override
   public Object invoke(Object receiver) {
      // A receiver of any other type fails here with ClassCastException.
      this.configure((Compression)receiver);
      return Unit.INSTANCE;
   }
}
