/*
 * Holds an h and a string; a() passes d, key 22 and that string, converted by access$13200 on the
 * held h, to access$13100.
 */
package com.igexin.push.core.c;

class u extends com.igexin.push.b.d {
   final h b;
   final String a;

   u(h dispatcher, String value) {
      this.b = dispatcher;
      this.a = value;
   }

   @Override
   public void a() {
      h.access$13100(h.a(), this.d, 22, h.access$13200(this.b, this.a));
   }
}
