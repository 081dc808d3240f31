/*
 * Its a() passes the inherited d, key 13 and f.N to access$13000.
 */
package com.igexin.push.core.c;

class l extends com.igexin.push.b.d {
   final h a;

   l(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 13, com.igexin.push.core.f.N);
   }
}
