/*
 * Base type whose subclasses expose a single package-private start entry point.
 */
package com.telvavan.pa.sequence;

public abstract class AbstractSequence {
    abstract void start();
}
