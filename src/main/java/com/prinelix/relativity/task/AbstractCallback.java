/*
 * Gives Callback subclasses a doException that ignores the exception.
 */
package com.prinelix.relativity.task;

/**
 * 抽象回调类
 *
 *
 */
public abstract class AbstractCallback implements Callback {

    public void doException(Throwable t) {
    }

}
