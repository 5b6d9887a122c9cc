package com.prinelix.relativity.task;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;

/**
 * 任务返回消息
 *
 * @param <R>
 *            返回值类型
 *
 */
public class TaskMessage<R> extends RMessage {

    private Taskable<R> task;
    /**
     * Typed Object rather than R because the success constructor accepts Object. It stays null on
     * failure.
     */
    private Object result;
    private boolean successed;
    private Throwable exception;

    /**
     * 构造器
     *
     * @param task
     *            任务
     * @param result
     *            任务结果
     */
    public TaskMessage(Taskable<R> task, Object result) {
        // Success type code; TaskSuccessReceiver returns the same value, so only this kind of
        // message reaches it.
        super(RProtectedMessageType.TASK_CALLBACK_SUCCESSED);
        this.task = task;
        this.result = result;
        this.successed = true;
    }

    /**
     * 构造器
     *
     * @param task
     *            任务
     * @param exception
     *            任务异常
     */
    public TaskMessage(Taskable<R> task, Throwable exception) {
        // Failure type code, matched by TaskFailReceiver. The result field is left null.
        super(RProtectedMessageType.TASK_CALLBACK_FAILED);
        this.task = task;
        this.exception = exception;
        this.successed = false;
    }

    /**
     * 返回任务
     *
     * @return the task
     */
    public Taskable<R> getTask() {
        return task;
    }

    /**
     * 是否任务成功
     *
     * @return the successed
     */
    public boolean isSuccessed() {
        return successed;
    }

    /**
     * 获取任务结果
     *
     * @return the result
     */
    public Object getResult() {
        return result;
    }

    public Throwable getException() {
        return exception;
    }

}
