/*
 * Base for chain-of-responsibility handlers. Each handler holds one next handler and one listener.
 * forwardToNext passes the task data on unless the listener reports cancellation. notifyStatus and
 * notifyFailure send statuses to the listener and do nothing when no listener is set.
 */
package app.generator.task;

import com.dranonix.art.generator.utils.Logger;

/**
 * 任务处理器基类
 * 实现责任链模式，支持任务的链式处理
 */

public abstract class BaseTaskHandler<T> implements TaskChain<T> {

    /**
     * AiExpandTaskHandler and AiProfileTaskHandler do not assign tag, so they log under this
     * value.
     */
    protected String tag = "BaseTaskHandler";  // 日志标签
    private BaseTaskHandler<T> next;  // 下一个处理器
    public TaskCallback listener;  // 任务回调监听器
    /**
     * getClass() returns the runtime class, so this holds the subclass's simple name.
     */
    protected String handlerName = this.getClass().getSimpleName();  // 处理器名称

    /**
     * 设置监听器
     */
    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    /**
     * 设置下一个处理器
     */
    @Override
    public void setNext(TaskChain next) {
        // An unchecked cast: a TaskChain that is not a BaseTaskHandler throws ClassCastException
        // here, while null simply ends the chain.
        this.next = (BaseTaskHandler<T>) next;
    }

    /**
     * 获取下一个处理器
     */
    @Override
    public BaseTaskHandler<T> getNext() {
        return next;
    }

    /**
     * 将任务转发给下一个处理器
     * 会检查是否取消，并记录日志
     *
     */
    protected void forwardToNext(T taskData) {
        // 检查是否取消
        if (listener != null && listener.onCancel()) return;

        // 转发给下一个处理器
        if (next != null) {
            // The log names the handler that is about to run, not the current one.
            Logger.logInfo(tag, next.getClass().getSimpleName() + " 任务开始");
            next.accept(taskData);
        }
    }

    /**
     * 通知任务状态变化
     *
     */
    protected void notifyStatus(TaskErrorCode status) {
        // Plain statuses carry no AbstractTask, so null is passed as the second argument.
        if (listener != null) listener.onResult(status, null);
    }

    /**
     * 通知任务状态变化
     * 附带额外数据
     *
     */
    protected void notifyFailure(TaskErrorCode status, AbstractTask error) {
        // Same as notifyStatus, but the given AbstractTask is passed to the listener.
        if (listener != null) listener.onResult(status, error);
    }
}
