/*
 * Seven task priority levels: three UI, one default and three background.
 */
package org.xutils.guanghu.common.task;

/**
 *
 *内部定义的任务优先级
 */
public enum Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
