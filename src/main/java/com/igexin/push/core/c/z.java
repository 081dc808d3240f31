/*
 * Holds an h, a flag and a string. a() passes d to access$13100 with key 50 when the flag is true
 * and key 49 when it is false, along with the string converted by access$13200.
 */
package com.igexin.push.core.c;

class z extends com.igexin.push.b.d {
   final h c;
   final boolean a;
   final String b;

   z(h dispatcher, boolean enabled, String value) {
      super();
      this.c = dispatcher;
      this.a = enabled;
      this.b = value;
   }

   @Override
   public void a() {
      h.access$13100(
         h.a(),
         this.d,
         this.a ? 50 : 49,
         h.access$13200(this.c, this.b)
      );
   }
}
