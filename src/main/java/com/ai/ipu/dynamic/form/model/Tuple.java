/*
 * An immutable holder of four values of independent types, each set once by the constructor and
 * read back through its own getter.
 */
package com.ai.ipu.dynamic.form.model;

public class Tuple<A, B, C, D> {
    private final A a;
    private final B b;
    private final C c;
    private final D d;

    /**
     * Accepts nulls; none of the four values is checked.
     */
    public Tuple(A a, B b, C c, D d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    public C getC() {
        return c;
    }

    public D getD() {
        return d;
    }
}
