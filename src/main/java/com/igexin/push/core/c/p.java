/*
 * Its a() passes d, key 18 and f.T, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class p extends com.igexin.push.b.d {
   final h a;

   p(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 18, String.valueOf(com.igexin.push.core.f.T));
   }
}
