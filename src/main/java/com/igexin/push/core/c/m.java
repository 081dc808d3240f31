/*
 * Its a() passes d, key 15 and f.O, turned into a string, to access$13000.
 */
package com.igexin.push.core.c;

class m extends com.igexin.push.b.d {
   final h a;

   m(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 15, String.valueOf(com.igexin.push.core.f.O));
   }
}
