/*
 * Its a() passes the inherited d, key 46 and f.z to access$13000.
 */
package com.igexin.push.core.c;

class ae extends com.igexin.push.b.d {
   final h a;

   ae(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 46, com.igexin.push.core.f.z);
   }
}
