/*
 * Runs a subclass's doTask on an AsyncTask worker thread and reports the outcome as a TaskMessage
 * through RReceivers instead of returning it. doInBackground may broadcast a progress dialog, then
 * runs doTask; on any Throwable it sets the exceptioned flag and doExp sends a failure message.
 * onPostExecute then calls doSuc, which hides the dialog and sends a success message only when
 * that flag is unset, so a failed task yields the failure message alone. Receivers keyed by
 * message type route each message back to the task's doSuccess or doException.
 */
package com.prinelix.relativity.task;

import android.os.AsyncTask;

import com.prinelix.relativity.message.RReceivers;
import com.prinelix.relativity.message.receiver.dialog.DialogHideMessage;
import com.prinelix.relativity.message.receiver.dialog.DialogShowMessage;
import com.prinelix.relativity.message.receiver.toast.ToastShowMessage;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象异步操作任务
 *
 * @param <R>
 *            返回类型
 *
 */
public abstract class AbstractAsyncTask<R> extends
        AsyncTask<Map<String, Object>, Void, R> implements Taskable<R> {

    /**
     * Shared by every subclass; each no-argument construction takes the next value, so two tasks
     * of class a.B are named a.B-0 and a.B-1.
     */
    private static final AtomicInteger RID = new AtomicInteger();
    /**
     * Written on the worker thread in doInBackground and read in doSuc on the main thread;
     * volatile makes that write visible across the two.
     */
    private volatile boolean exceptioned = false;
    /**
     * When false, no dialog show, dialog hide or toast messages are sent, but results and failures
     * are still reported.
     */
    private boolean dialogable = true;

    private String taskName;

    /**
     * 构造器
     */
    public AbstractAsyncTask() {
        this.taskName = getClass().getName() + "-" + RID.getAndIncrement();
    }

    public AbstractAsyncTask(R defaultResult) {
    }

    public void setDialogable(boolean dialogable) {
        this.dialogable = dialogable;
    }

    public String getTaskName() {
        return this.taskName;
    }

    /**
     * 执行任务
     */
    @SuppressWarnings("unchecked")
    public void doExecute(Map<String, Object> params) {
        super.execute(params);
    }

    /**
     * 任务成功返回
     *
     * @param result
     *            成功返回值
     */
    protected void doSuc(R result) {
        if (dialogable) {
            RReceivers.sendMessage(new DialogHideMessage());
        }
        if (!exceptioned) {
            RReceivers.sendMessage(new TaskMessage<R>(this, result));
        }
    }

    /**
     * 任务异常处理
     *
     * @param t
     *            异常
     */
    protected void doExp(Throwable t) {
        if (dialogable) {
            RReceivers.sendMessage(new DialogHideMessage());
        }
        if (exceptioned) {
            RReceivers.sendMessage(new TaskMessage<R>(this, t));
        }
    }

    /**
     * 任务异常处理
     *
     * @param t
     *            异常
     */
    public void doException(Throwable t) {
        if (dialogable) {
            RReceivers.sendMessage(new ToastShowMessage(t.getMessage()));
        }
    }

    /**
     * 成功返回值
     *
     * @param result
     *            返回值
     */
    @Override
    protected void onPostExecute(R result) {
        this.doSuc(result);
    }

    /**
     * 后台执行任务(调用子类实现的doTask)
     *
     * @param params
     *            操作方法所需要的参数
     */
    @Override
    protected R doInBackground(Map<String, Object>... params) {
        if (dialogable) {
            RReceivers.sendMessage(new DialogShowMessage("提示", "正在处理"));
        }
        try {
            // A null varargs array becomes an empty map; otherwise only the first map is passed
            // on.
            return this.doTask(params == null ? Collections
                    .<String, Object> emptyMap() : params[0]);
        } catch (Throwable t) {
            this.setExceptioned(true);
            this.doExp(t);
        }
        // Reached only after a caught failure; onPostExecute still runs with this null, and doSuc
        // then suppresses the success message.
        return null;
    }

    protected abstract R doTask(Map<String, Object> params);

    public void setExceptioned(boolean exceptioned) {
        this.exceptioned = exceptioned;
    }
}
