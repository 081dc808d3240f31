package com.igexin.push.core.c;

class r extends com.igexin.push.b.d {
   final h b;
   final String a;

   r(h dispatcher, String value) {
      this.b = dispatcher;
      this.a = value;
   }

   @Override
   public void a() {
      h.access$13100(h.a(), this.d, 30, h.access$13200(this.b, this.a));
   }
}
