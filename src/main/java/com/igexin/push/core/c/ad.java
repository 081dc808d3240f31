/*
 * Its a() passes d with key 2 and f.y, then calls util.f.e() when util.f.c() is null or at most
 * five characters.
 */
package com.igexin.push.core.c;

class ad extends com.igexin.push.b.d {
   final h a;

   ad(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13000(h.a(), this.d, 2, com.igexin.push.core.f.y);
      String str = com.igexin.push.util.f.c();
      if (str == null || str.length() <= 5) {
         com.igexin.push.util.f.e();
      }
   }
}
