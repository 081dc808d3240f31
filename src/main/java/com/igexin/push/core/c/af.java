/*
 * Its a() passes the inherited d, key 48 and f.A to access$13000.
 */
package com.igexin.push.core.c;

class af extends com.igexin.push.b.d {
   final h a;

   af(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 48, com.igexin.push.core.f.A);
   }
}
