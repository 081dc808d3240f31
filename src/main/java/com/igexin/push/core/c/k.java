/*
 * Its a() passes d, key 11 and f.K, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class k extends com.igexin.push.b.d {
   final h a;

   k(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 11, String.valueOf(com.igexin.push.core.f.K));
   }
}
