/*
 * Handles failure-type messages by casting them to TaskMessage and handing the stored exception to
 * the originating task's doException; AbstractAsyncTask sends these from doExp.
 */
package com.prinelix.relativity.task;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;

/**
 * 任务失败返回
 *
 *
 */
public class TaskFailReceiver implements RReceiver {

    public int getMessageType() {
        return RProtectedMessageType.TASK_CALLBACK_FAILED;
    }

    @SuppressWarnings("unchecked")
    public void handler(RMessage message) {
        TaskMessage<?> msg = (TaskMessage<?>) message;
        ((Taskable<?>) msg.getTask()).doException(msg.getException());
    }

}
