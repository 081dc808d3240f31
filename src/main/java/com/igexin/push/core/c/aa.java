/*
 * Its a() passes the inherited d to access$13000 with key 2 and f.y, then to access$13100 with
 * keys 1 and 20. For those two keys it passes f.q_2 and f.r, each converted by access$13200 on the
 * held h, and then calls f() on that h.
 */
package com.igexin.push.core.c;

class aa extends com.igexin.push.b.d {
   final h a;

   aa(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h dispatcher = h.a();
      h.access$13000(dispatcher, this.d, 2, com.igexin.push.core.f.y);
      h.access$13100(dispatcher, this.d, 1, h.access$13200(this.a, String.valueOf(com.igexin.push.core.f.q_2)));
      h.access$13100(
         dispatcher, this.d, 20, h.access$13200(this.a, com.igexin.push.core.f.r)
      );
      this.a.f();
   }
}
