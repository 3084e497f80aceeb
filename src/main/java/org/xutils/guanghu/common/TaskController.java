/*
 * Schedules Runnables and AbsTask work: immediate, automatic, delayed or removed posts, plus
 * starting single tasks, grouped tasks with a GroupCallback, or a task run synchronously.
 */
package org.xutils.guanghu.common;

import org.xutils.guanghu.common.task.AbsTask;

public interface TaskController {

    void autoPost(Runnable task);
    void post(Runnable task);
    void postDelayed(Runnable task, long delayMillis);
    void removeCallbacks(Runnable task);
    void run(Runnable task);

    <T> AbsTask<T> start(AbsTask<T> task);
    <T extends AbsTask<?>> Callback.Cancelable startTasks(Callback.GroupCallback<T> callback, T... task);
    <T> T startSync(AbsTask<T> task) throws Throwable;
}
