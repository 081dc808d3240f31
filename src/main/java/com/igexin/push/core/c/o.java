/*
 * Its a() passes d, key 17 and f.R, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class o extends com.igexin.push.b.d {
   final h a;

   o(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 17, String.valueOf(com.igexin.push.core.f.R));
   }
}
