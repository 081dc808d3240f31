/*
 * Its a() passes d, key 32 and f.M, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class v extends com.igexin.push.b.d {
   final h a;

   v(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 32, String.valueOf(com.igexin.push.core.f.M));
   }
}
