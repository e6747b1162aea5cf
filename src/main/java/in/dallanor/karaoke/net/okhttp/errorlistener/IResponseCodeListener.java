/*
 * Defines the callback surface that response handlers call, one abstract method per server result
 * code, and holds the success and error callbacks that concrete listeners forward to.
 * HandlerManager fills both callbacks through the setters before it dispatches any code, and
 * subclasses read them from the protected fields.
 */
package in.dallanor.karaoke.net.okhttp.errorlistener;

import in.dallanor.karaoke.net.okhttp.DoError;
import in.dallanor.karaoke.net.okhttp.DoSuccess;

public abstract  class IResponseCodeListener {
    /**
     * Both fields stay null unless the setters run, so subclasses must check them before calling.
     */
    protected DoSuccess doSuccess;
    protected DoError doError;

    /**
     * HandlerManager sets both callbacks in its constructor, before any dispatch happens.
     */
    public void setDoSuccess(DoSuccess doSuccess) {
        this.doSuccess = doSuccess;
    }

    public void setDoError(DoError doError) {
        // Handlers keep a reference to this listener rather than to the callbacks, so a
        // replacement set here applies to every later dispatch.
        this.doError = doError;
    }

    /**
     * 返回码:成功
     */
    public abstract void Success();
    /**
     * 返回码:未登录
     */
    public abstract void notLogin();
    /**
     * 返回码:内容被删除
     */
    public abstract void contentDeleted();
    /**
     * 返回码:内容不存在
     */
    public abstract void contentNotExist();
    /**
     * 返回码:内容字数太长
     */
    public abstract void contentTooLong();
    /**
     * 返回码:内容太多
     */
    public abstract void contentTooMuch();
    /**
     * 返回码:用户被禁言
     */
    public abstract void userGag();
    /**
     * 返回码:操作失败
     */
    public abstract void operateFail();
    /**
     * 返回码:验证失败
     */
    public abstract void verifyFail();
    /**
     * 返回码:已经存在
     */
    public abstract void alreadyExist();
    /**
     * 返回码:非法请求
     */
    public abstract void illegal();
    /**
     * 返回码:已经结束
     */
    public abstract void alreadyFinish();
    /**
     * 返回码:已经报名（比赛）
     */
    public abstract void alreadyEnrollment();
    /**
     * 返回码:需要强制升级
     */
    public abstract void forceUpdate();
}
