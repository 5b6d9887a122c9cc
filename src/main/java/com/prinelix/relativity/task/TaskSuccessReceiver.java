/*
 * Handles success-type messages by casting them to TaskMessage and passing the stored result to
 * the originating task's doSuccess, unchecked as Taskable<Object>, so the result must match the
 * task's type.
 */
package com.prinelix.relativity.task;

import com.prinelix.relativity.message.RMessage;
import com.prinelix.relativity.message.RProtectedMessageType;
import com.prinelix.relativity.message.RReceiver;

/**
 * 任务成功返回
 *
 *
 */
public class TaskSuccessReceiver implements RReceiver {

    public int getMessageType() {
        return RProtectedMessageType.TASK_CALLBACK_SUCCESSED;
    }

    @SuppressWarnings("unchecked")
    public void handler(RMessage message) {
        TaskMessage<?> msg = (TaskMessage<?>) message;
        ((Taskable<Object>) msg.getTask()).doSuccess(msg.getResult());
    }

}
