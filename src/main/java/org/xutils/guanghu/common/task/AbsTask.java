package org.xutils.guanghu.common.task;

/**
 * A task run by TaskController.
 */
public abstract class AbsTask<ResultType> {
}
