package com.prinelix.relativity.task;

/**
 * 任务接口
 *
 * @param <T>
 *            返回值类型
 *
 */
public interface Taskable<T> {

    /**
     * 成功返回值处理
     *
     * @param result
     *            返回值
     */
    public void doSuccess(T result);

    /**
     * 异常处理
     *
     * @param t
     *            异常
     */
    public void doException(Throwable t);

}
