/*
 * Its a() passes d, key 47 and f.aE, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class x extends com.igexin.push.b.d {
   final h a;

   x(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 47, String.valueOf(com.igexin.push.core.f.aE));
   }
}
