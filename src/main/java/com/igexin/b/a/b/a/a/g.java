/*
 * Forwards callbacks to its outer d: responses post message 3 via n_2, exceptions are logged then
 * call b(), data is relayed when n.d() is false.
 */
package com.igexin.b.a.b.a.a;

class g implements com.igexin.b.a.b.a.a.a.c {
    final d a;

    g(d outer) {
        this.a = outer;
    }

    @Override
    public void a(com.igexin.b.a.b.e response) {
        this.a.n_2.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception ex) {
        com.igexin.b.a.c.b.a("S-SM|w ex = " + ex.toString());
        this.a.b();
    }

    @Override
    public void a(k data) {
        if (!com.igexin.push.util.n.d()) {
            d.access$12700(this.a, data);
        }
    }
}
