/*
 * Maps a server response code to a newly created handler, so each dispatch gets its own instance.
 * Zero means success and 401 means not logged in. The negative codes -5, -101 to -106, -110, -112
 * to -114 and -119 each map to one failure handler. Any other value falls to OtherCodeHandler,
 * which reports success.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ResponseHandlerFactory {
    public static ResponseHandler getResponseHandler(int responseCode){
        ResponseHandler responseHandler;
        switch (responseCode){
            case 0:{
                responseHandler = new SuccessHandler();
                break;
            }
            // 401 is the only positive code with its own handler.
            case 401:{
                responseHandler = new NoLoginHandler();
                break;
            }
            case -101:{
                responseHandler = new ContentDeletedHandler();
                break;
            }
            case -102:{
                responseHandler = new ContentNotExistHandler();
                break;
            }
            case -103:{
                responseHandler = new ContentTooLongHandler();
                break;
            }
            case -104:{
                responseHandler = new ContentTooMuchHandler();
                break;
            }
            case -105:{
                responseHandler = new UserGagHandler();
                break;
            }
            case -110:{
                responseHandler = new OperateFailHandler();
                break;
            }
            case -119:{
                responseHandler = new VerifyFailHandler();
                break;
            }
            case -106:{
                responseHandler = new AlreadyExistHandler();
                break;
            }
            case -5:{
                responseHandler = new IllegalHandler();
                break;
            }
            case -112:{
                responseHandler = new AlreadyFinishHandler();
                break;
            }
            case -113:{
                responseHandler = new AlreadyEnrollmentHandler();
                break;
            }
            case -114:{
                responseHandler = new ForceUpdateHandler();
                break;
            }
            // Unlisted codes, such as -107 or 500, end up reported as success, so a new failure
            // code needs its own case here to reach DoError.
            default:responseHandler = new OtherCodeHandler();
        }
        return responseHandler;
    }
}
