/*
 * Its a() passes d, key 6 and f.G, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class w extends com.igexin.push.b.d {
   final h a;

   w(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 6, String.valueOf(com.igexin.push.core.f.G));
   }
}
