/*
 * Main-looper handler that dispatches message codes 0 to 5 to the owning d, so those calls run on
 * the main thread; other codes are ignored and any throwable is swallowed.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e_2;

import java.net.Socket;

class i extends Handler {
    final d a;

    public i(d outer) {
        super(Looper.getMainLooper());
        this.a = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    if (!this.a.j()) {
                        this.a.e();
                        return;
                    }
                    return;
                case 1:
                    this.a.k = false;
                    return;
                case 2:
                    // Code 2 carries a Socket in msg.obj; any other object type throws
                    // ClassCastException, which the catch below swallows.
                    d.access$13000(this.a, (Socket) msg.obj);
                    return;
                case 3:
                    if (this.a.i()) {
                        this.a.g();
                        return;
                    }
                    return;
                case 4:
                    this.a.k();
                    // Code 4 first calls k(), then chooses by the three fields: if all are null it
                    // ends in f(false) on the e_2 singleton's h(), otherwise i() picks g() or f().
                    if (this.a.j == null && this.a.i == null && this.a.h == null) {
                        e_2.a().h().f(false);
                        return;
                    } else if (this.a.i()) {
                        this.a.g();
                        return;
                    } else {
                        this.a.f();
                        return;
                    }
                case 5:
                    if (this.a.i()) {
                        com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                        // Code 5 expects a Boolean in msg.obj, passed on as the flag to f.
                        e_2.a().h().f(((Boolean) msg.obj).booleanValue());
                        return;
                    } else {
                        com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                        this.a.f();
                        return;
                    }
                default:
                    return;
            }
        } catch (Throwable th) {
        }
    }
}
