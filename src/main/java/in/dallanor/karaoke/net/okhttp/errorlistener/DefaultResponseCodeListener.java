/*
 * Maps the listener's per-code callbacks onto two outcomes: Success forwards to the stored
 * DoSuccess, and each of the other thirteen callbacks forwards to the stored DoError. Callers
 * therefore see only success or failure, never which failure code arrived. Every forwarding is
 * guarded by a null check, so a listener whose setters were never called does nothing when
 * dispatched.
 */
package in.dallanor.karaoke.net.okhttp.errorlistener;

public class DefaultResponseCodeListener extends IResponseCodeListener {
    @Override
    public void Success() {
        // Without this check a listener used before HandlerManager wires the callbacks would
        // throw; here the success result is dropped instead.
        if(doSuccess != null){
            doSuccess.doSuccess();
        }
    }

    @Override
    public void notLogin() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void contentDeleted() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void contentNotExist() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void contentTooLong() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void contentTooMuch() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void userGag() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void operateFail() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void verifyFail() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void alreadyExist() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void illegal() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void alreadyFinish() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void alreadyEnrollment() {
        if(doError != null){
            doError.doError();
        }
    }

    @Override
    public void forceUpdate() {
        // A forced-update code reaches the same DoError as ordinary failures, with no distinct
        // action taken here.
        if(doError != null){
            doError.doError();
        }
    }
}
