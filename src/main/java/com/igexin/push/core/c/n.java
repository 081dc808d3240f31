/*
 * Its a() passes d, key 16 and f.P, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class n extends com.igexin.push.b.d {
   final h a;

   n(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 16, String.valueOf(com.igexin.push.core.f.P));
   }
}
