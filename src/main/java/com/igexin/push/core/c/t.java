/*
 * Its a() passes d, key 8 and f.H, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class t extends com.igexin.push.b.d {
   final h a;

   t(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 8, String.valueOf(com.igexin.push.core.f.H));
   }
}
