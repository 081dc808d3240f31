/*
 * Its a() passes d, key 12 and f.L, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class ag extends com.igexin.push.b.d {
   final h a;

   ag(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 12, String.valueOf(com.igexin.push.core.f.L));
   }
}
