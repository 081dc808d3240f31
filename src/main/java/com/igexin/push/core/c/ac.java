/*
 * Its a() passes d with key 1 and f.q_2 encrypted through EncryptUtils, and key 20 with f.r
 * converted by access$13200, then calls util.f.a().
 */
package com.igexin.push.core.c;

import com.igexin.push.util.EncryptUtils;

class ac extends com.igexin.push.b.d {
   final h a;

   ac(h dispatcher) {
      this.a = dispatcher;
   }

   @Override
   public void a() {
      h.access$13100(h.a(), this.d, 1, EncryptUtils.getBytesEncrypted(String.valueOf(com.igexin.push.core.f.q_2).getBytes()));
      h.access$13100(h.a(), this.d, 20, h.access$13200(this.a, com.igexin.push.core.f.r));
      com.igexin.push.util.f.a();
   }
}
