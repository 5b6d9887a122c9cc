package com.prinelix.relativity.task;

/**
 * 回调接口
 *
 *
 */
public interface Callback {

    /**
     * 异常处理
     *
     * @param t
     *            异常
     */
    public void doException(Throwable t);

}
