/*
 * Queues recorded songs and uploads them to a server one at a time, reporting each stage through
 * broadcasts. A lazily created singleton shares a static list whose head is the active upload.
 * addUploadTask appends a task and calls executeNew, which starts a worker thread that polls once
 * a second, starts the head's upload, and exits when the list is empty. Each UploadTask builds
 * form fields from the song's metadata and the last known location, then sends them with the file
 * through UploadFileBySocket. Its callbacks broadcast progress, drop the task on failure, or on
 * success update the databases and remove the head.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Call;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UploadBack;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ToastView;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.UploadFileBySocket;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SongUploadManager {
  private final String TAG="SongUploadManager";
  /**
   * Volatile so the worker thread sees release() clearing it; true while a worker thread is
   * looping, set inside the synchronized executeNew and cleared by the worker itself or by
   * release().
   */
  private volatile boolean isRunning=false;
  /**
   * Static and shared by every instance; index 0 is the task being uploaded and the rest wait in
   * the order they were added.
   */
  private static List<UploadTask> list=Collections.synchronizedList(new ArrayList<UploadTask>());
  private static SongUploadManager instance;
  /**
   * Optional; when null, the damaged-file message is dropped and success bookkeeping runs at once
   * instead of 500 ms later.
   */
  private Handler handler;
  private Context mcontext;
  /**
   * Posted with the "gaao_update_song_list" tag at the end of every onUploadSucceeded call,
   * whatever the server's code.
   */
  public static final int UPDATASUCCESS=1;

  private LocationManager manager;
  /**
   * Both start at 0.0 and keep the last fix, written by the location listener and by getLocal.
   */
  private double latitude=0.0,longitude=0.0;

  private boolean needLogin;

  public boolean isNeedLogin() {
    return needLogin;
  }

  public void setNeedLogin(boolean needLogin) {
    this.needLogin = needLogin;
  }

  private SongUploadManager(){}

  /**
   * Location updates are requested here, so coordinates can arrive before the first upload reads
   * them.
   */
  private SongUploadManager(Context context){
    mcontext=context;

    manager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    startRequestLocal();
  }

  /**
   * The passed context is not used; the instance is always built on the application object.
   */
  public static SongUploadManager getInstatnce(Context context){
    if (instance==null){
      instance=new SongUploadManager(GaaoApplication.getInstance());
    }
    return instance;
  }

  /**
   * A null song is ignored. The progress-0 broadcast lets listeners show the song as queued before
   * its upload starts; if a worker is already running, the task simply waits behind earlier ones.
   */
  public void addUploadTask(UploadFailSong uploadFailSong){
    if (uploadFailSong!=null){
      list.add(new UploadTask(uploadFailSong));

      Intent intent=new Intent();
      Bundle mBundle=new Bundle();
      mBundle.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(),0,uploadFailSong.getDisplaySongName(),null));
      intent.putExtras(mBundle);
      intent.setAction("in_dallanor_karaoke_progress_up_song_flie");
      //广播
      mcontext.sendBroadcast(intent);

      executeNew();

    }
  }

  /**
   * Counts the head that is uploading as well as the waiting tasks.
   */
  public int getCount(){
    return list.size();
  }

  public UploadTask getCurrTask(){
    return list.size()>0?list.get(0):null;
  }

  /**
   * Cancels and removes the head; the worker starts the next task on its next one-second tick.
   */
  public void stop(){
      if (list.size()>0) {
        UploadTask head=list.get(0);
        head.stop(head.uploadFailSong.getId());
        list.remove(head);
      }
  }

  /**
   * Clearing isRunning makes the worker leave its loop at the next check; a later addUploadTask
   * starts a fresh worker through executeNew.
   */
  public void release(){
    isRunning=false;
    if (list!=null&&list.size()>0) {
      list.get(0).stop(list.get(0).uploadFailSong.getId());
    }
    list.clear();
  }

  /**
   * Returns -1 when the id is not queued, 0 when it is waiting, and the head's current percentage
   * when it is the head. Example: with queue [A at 40%, B], A gives 40, B gives 0 and any other id
   * gives -1.
   */
  public int isUploading(long id){
    int result=-1;
    for (int i=0;i<list.size();i++){
      if (list.get(i).uploadFailSong.getId()==id){
        result=0;
        break;
      }
    }
    if (list.size()>0&&list.get(0).uploadFailSong.getId()==id){
      result=list.get(0).progress;
    }
    return result;
  }

  public void changeHandler(Handler handler){
    this.handler=handler;
  }

  /**
   * Uses the same lock as the worker's empty-check. An add that lands before that check keeps the
   * worker going, and one that lands after it finds isRunning false and starts a new thread.
   */
  public synchronized void executeNew(){
    if (!isRunning) {
      isRunning = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {

              // The head is started only once, because startUploadNew sets its isUploading flag;
              // it stays at index 0 until a callback or stop removes it.
              while (isRunning){
                // Prints the number waiting behind the head, which is -1 when the list is empty.
                System.out.println("等待个数:"+(list.size()-1));

                if (list.size()>0){
                  if (!list.get(0).isUploading){
                    list.get(0).startUploadNew(list.get(0).uploadFailSong.getId());
                  }
                }else {
                  synchronized (SongUploadManager.this) {
                    if (list.isEmpty()) {
                      isRunning=false;
                      break;
                    }
                  }
                }

                Thread.sleep(1000);
              }

          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }).start();
    }
  }

  /**
   * One queued song plus its upload state; inner class so it can reach the shared list, context
   * and coordinates.
   */
  public class UploadTask{
    /**
     * progress holds the latest percentage (0 to 100) and oldProgress the last one broadcast, so
     * repeated values are not sent again.
     */
    public int progress=0,oldProgress=0;
    public UploadFailSong uploadFailSong;
    /**
     * Points to this task so the anonymous callbacks call the task's id-based stop rather than the
     * manager's head-removing stop.
     */
    private UploadTask mUpload;
    private boolean isUploading;
    private Call mCall;

    public UploadTask(UploadFailSong uploadFailSong){
      this.uploadFailSong=uploadFailSong;
      mUpload=this;
    }

    /**
     * Announces the start with the whole song object, then uploads only a file that exists and has
     * nonzero length.
     */
    public void startUploadNew(long songID){
      isUploading=true;
      Intent intentStart=new Intent("in_dallanor_karaoke_start_up_song_flie");
      intentStart.putExtra("in_dallanor_karaoke_ser_key_uploadfailsong", uploadFailSong);
      mcontext.sendBroadcast(intentStart);
      File file=new File(uploadFailSong.getFilePath());
      if (file.exists()
          &&file.length()!=0) {
        saveInfoNew(file,songID);
      }else {
        ToastView.getInstances().show(mcontext,mcontext.getString(R.string.wenjianyisunhuai));
        // what 3 reports the damaged or empty file to the current handler, if there is one; the
        // error broadcast tells the lists, and the task leaves the queue.
        sendMessage(uploadFailSong.getId(),0,3,uploadFailSong.getDisplaySongName());
        stop(songID);
        Intent intentError=new Intent("in_dallanor_karaoke_error_up_song_flie");
        intentError.putExtra("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(),0,uploadFailSong.getDisplaySongName(),null));
        intentError.putExtra("eventCode", uploadFailSong.getEventCode());
        mcontext.sendBroadcast(intentError);
      }
    }

    /**
     * Removes only the first entry with a matching id; an unknown id leaves the list unchanged.
     */
    public void stop(long id) {
      if (mCall!=null){
        mCall.cancel();
      }
      if (list!=null&&list.size()>0) {
        for (int i=0;i<list.size();i++){
          if (list.get(i).uploadFailSong.getId()==id){
            list.remove(i);
            return;
          }
        }
      }
    }

    public void saveInfoNew(File file,final long songID) {

      // Refreshes the coordinates from the last known fix before they are copied into the form
      // fields.
      getLocal();

      // With oldProgress at 0, early callbacks that still round to 0 are not broadcast; the first
      // broadcast is at 1.
      oldProgress = 0;
      HashMap<String, String> prams = new HashMap<>();
      // The type string is chosen by isMV, and its values are sent exactly as spelled.
      prams.put("type", uploadFailSong.isMV() ? "VEDIO" : "AUDIO");
      prams.put("songId", "" + uploadFailSong.getSongID());
      prams.put("cover", "" + uploadFailSong.getCoverID());
      prams.put("desc", uploadFailSong.getMood());
      prams.put("pics", uploadFailSong.getImageID());
      // Optional fields such as eventCode, subName, location and tags are left out entirely when
      // null or empty.
      if (!TextUtils.isEmpty(uploadFailSong.getEventCode())) {
        prams.put("eventCode", uploadFailSong.getEventCode());
      }
      // Real coordinates are sent only when the share flag is 0; any other value sends "0.0" for
      // both.
      prams.put("longitude", uploadFailSong.getIsShareLongitudeAndLatitude() == 0 ? String.valueOf(longitude) : "0.0");
      prams.put("latitude", uploadFailSong.getIsShareLongitudeAndLatitude() == 0 ? String.valueOf(latitude) : "0.0");
      prams.put("isHeadphone", "" + uploadFailSong.getIsHeadphone());
      if (!TextUtils.isEmpty(uploadFailSong.getSongSubName())) {
        prams.put("subName", uploadFailSong.getSongSubName());
      }
      if (!TextUtils.isEmpty(uploadFailSong.getLocation())) {
        prams.put("location", uploadFailSong.getLocation());
      }
      if (!TextUtils.isEmpty(uploadFailSong.getTags())) {
        prams.put("tags", uploadFailSong.getTags());
      }

      UploadFileBySocket uploadFileBySocket = new UploadFileBySocket();
      uploadFileBySocket.uploadFileBySocket(prams, file, "https://api.songs.example/user/songupload", new DefaultProgressCallBack() {
        @Override
        public void onProgressChanged(long currentProgress, long contentLength) {
          // Computed in float and truncated, e.g. 512 of 2048 bytes gives 25. A zero contentLength
          // yields NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
          progress = (int) (1F * currentProgress / contentLength * 100F);
          if (oldProgress!=progress) {
            oldProgress=progress;
            // 100 is not broadcast here; the final 100 comes from uploadSuccessPercentage once the
            // server confirms.
            if (progress!=100) {
              Intent intentSucceed = new Intent();
              Bundle mBundleSucceed = new Bundle();
              mBundleSucceed.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), progress, uploadFailSong.getDisplaySongName(), null));
              intentSucceed.putExtras(mBundleSucceed);
              intentSucceed.setAction("in_dallanor_karaoke_progress_up_song_flie");
              //广播
              mcontext.sendBroadcast(intentSucceed);
            }
          }
        }

        @Override
        public void onUploadSucceeded(UserSongAdd userSongAdd) {
          progress = 0;
          LogUtils.e(TAG+":上传文件结果:成功");
          if (userSongAdd != null) {
            if (userSongAdd.getCode() == 0 && !TextUtils.isEmpty(userSongAdd.getUserSongId())) {
              recordSave(true,"");
              ToastView.getInstances().show(mcontext, mcontext.getString(R.string.alert_10));
                progress = 100;

                uploadSuccessPercentage(userSongAdd, uploadFailSong);
              } else {
                // Unlike the other failures, this clears the whole queue and stops the worker
                // instead of removing just this task.
                if (userSongAdd.getCode() == 401) {
                  recordSave(false,"401");
                  Intent intent_broadcast = new Intent();
                  if (uploadFailSong != null && !TextUtils.isEmpty(uploadFailSong.getEventCode())) {
                    intent_broadcast.putExtra("eventCode", uploadFailSong.getEventCode());
                  }
                  intent_broadcast.putExtra("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), new Exception(ResponseCode.RESP_NOLOGIN)));
                  intent_broadcast.setAction("in_dallanor_karaoke_up_flie_exception");
                  mcontext.sendBroadcast(intent_broadcast);

                  release();
                } else {
                  recordSave(false,"未知");
                  ToastView.getInstances().show(mcontext, mcontext.getString(R.string.alert_11));

                  // Removes this task by id so the worker moves on to the next song.
                  mUpload.stop(songID);

                  Intent intent_broadcast = new Intent();
                  Bundle mBundle = new Bundle();
                  mBundle.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), null));
                  if (uploadFailSong != null && !TextUtils.isEmpty(uploadFailSong.getEventCode())) {
                    intent_broadcast.putExtra("eventCode", uploadFailSong.getEventCode());
                  }
                  intent_broadcast.putExtras(mBundle);
                  intent_broadcast.setAction("in_dallanor_karaoke_up_flie_exception");
                  mcontext.sendBroadcast(intent_broadcast);

                }
              }
          } else {
            // A null response is handled the same way as an unknown server code.
            recordSave(false,"未知");
            ToastView.getInstances().show(mcontext, mcontext.getString(R.string.alert_11));

            mUpload.stop(songID);

            Intent intent_broadcast = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), null));
            intent_broadcast.putExtras(mBundle);
            if (uploadFailSong != null && !TextUtils.isEmpty(uploadFailSong.getEventCode())) {
              intent_broadcast.putExtra("eventCode", uploadFailSong.getEventCode());
            }
            intent_broadcast.setAction("in_dallanor_karaoke_up_flie_exception");
            mcontext.sendBroadcast(intent_broadcast);
          }
          //通知刷新歌曲列表
          EventBus.getDefault().post(new EventMessage(UPDATASUCCESS, null),
              "gaao_update_song_list");
        }

        @Override
        public void onUploadFailed(Exception e) {
          progress = 0;
          recordSave(false,e.getMessage());

          if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
            //强制更新导致的请求失败，不做处理
            Logger.e("强制更新导致的请求失败，不做处理");
          } else if (!ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
            ToastView.getInstances().show(mcontext, mcontext.getString(R.string.alert_11));
          }

          mUpload.stop(songID);

          Intent intent_broadcast = new Intent();
          Bundle mBundle = new Bundle();
          mBundle.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), e));
          intent_broadcast.putExtras(mBundle);
          if (uploadFailSong != null && !TextUtils.isEmpty(uploadFailSong.getEventCode())) {
            intent_broadcast.putExtra("eventCode", uploadFailSong.getEventCode());
          }
          intent_broadcast.setAction("in_dallanor_karaoke_up_flie_exception");
          mcontext.sendBroadcast(intent_broadcast);
        }
      },mcontext,1);

    }

    /**
     * Only cancels the request; the task stays in the queue.
     */
    public void cancel(){
      if (mCall!=null){
        mCall.cancel();
      }
    }

  }

  /**
   * Broadcasts 100% first. Queue removal and database updates follow 500 ms later on the handler's
   * thread, or immediately when no handler is set.
   */
  private void uploadSuccessPercentage(final UserSongAdd userSongAdd,final UploadFailSong uploadFailSong){
    Intent intentSucceed = new Intent();
    Bundle mBundleSucceed = new Bundle();
    mBundleSucceed.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), null));
    intentSucceed.putExtras(mBundleSucceed);
    intentSucceed.setAction("in_dallanor_karaoke_progress_up_song_flie");
    //广播
    mcontext.sendBroadcast(intentSucceed);

    if (handler!=null){
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          uploadSuccessData(userSongAdd,uploadFailSong);
        }
      },500);
    }else {
      uploadSuccessData(userSongAdd,uploadFailSong);
    }
  }

  /**
   * Removes the head only when it is the task that just finished.
   */
  private void uploadSuccessData(UserSongAdd userSongAdd,UploadFailSong uploadFailSong){
    // The id check keeps a different task from being removed if the head changed during the delay.
    if (list!=null&&list.size()>0&&list.get(0).uploadFailSong.getId()==uploadFailSong.getId()) {
      list.remove(0);
    }
    //作品新Id广播给作品列表
    Intent intent=new Intent();
    intent.setAction("in.dallanor.karaoke.feed.broadcast");
    intent.putExtra("id",userSongAdd.getUserSongId());
    mcontext.sendBroadcast(intent);

    // Marks the local recording, found by its file path, as uploaded and deletes the
    // pending-upload row by id.
    RecordSongDataBase.getInstance(mcontext).uploadedStatusUpdate(uploadFailSong.getFilePath());
    UploadFailSongDataBase.getInstance(mcontext).delete(uploadFailSong.getId());

    Intent intent_broadcast = new Intent();
    Bundle mBundle = new Bundle();
    mBundle.putSerializable("in_dallanor_karaoke_ser_key_continueup_info", new UploadBack(uploadFailSong.getId(), 100, uploadFailSong.getDisplaySongName(), null));
    mBundle.putSerializable("in_dallanor_karaoke_uploadSong_in_remote", userSongAdd);
    intent_broadcast.putExtras(mBundle);
    // The stop broadcast carries both the UploadBack and the server's UserSongAdd response.
    intent_broadcast.setAction("in_dallanor_karaoke_stop_up_song_flie");
    mcontext.sendBroadcast(intent_broadcast);
  }

  private void recordTime(long start,long end){
  }

  private void recordSave(boolean isSuccess,String msg) {
  }

  /**
   * Does nothing without a handler; obj carries the id, num as the progress value, and the display
   * name.
   */
  private void sendMessage(final long id, final int num, int what,
                          final String name) {
    if (handler != null) {
      Message msg = new Message();
      msg.what = what;
      msg.obj = new UploadBack(id, num, name, null);
      handler.sendMessage(msg);
    }
  }

  /**
   * Prefers the network provider, falls back to GPS, and requests nothing if neither is enabled.
   * Updates use a minimum time of 0 and a minimum distance of 100 m, and exceptions such as a
   * missing-permission SecurityException are logged and swallowed.
   */
  public void startRequestLocal() {
    LocationListener locationListener = new LocationListener() {

      @Override
      public void onStatusChanged(String provider, int status,
                                  Bundle extras) {

      }

      @Override
      public void onProviderEnabled(String provider) {

      }

      @Override
      public void onProviderDisabled(String provider) {

      }

      @Override
      public void onLocationChanged(Location location) {
        // The listener only records coordinates; the provider-state callbacks are left empty.
        if (location != null) {
          latitude=location.getLatitude();
          longitude=location.getLongitude();
          Log.e("Map", "Location changed : Lat: "
              + location.getLatitude() + " Lng: "
              + location.getLongitude());
        }
      }
    };

    if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      Log.e("upload", "startRequestLocal with NETWORK");
      try {
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
            0, 100, locationListener);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("Exception", e.toString());
      }
    } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      Log.e("upload", "startRequestLocal with GPS");
      try {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
            100, locationListener);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("Exception", e.toString());
      }
    }
  }

  /**
   * Uses the same provider order as startRequestLocal; the previous coordinates are kept when
   * there is no last known fix or the call throws.
   */
  public void getLocal() {
    if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      Log.e("upload", "getLocal with NETWORK");
      try {
        Location location = manager
            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location!=null){
          latitude=location.getLatitude();
          longitude=location.getLongitude();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      Log.e("upload", "getLocal with GPS");
      try {
        Location location = manager
            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
          latitude=location.getLatitude();
          longitude=location.getLongitude();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Cancels each task's request without removing anything, so the queue and the worker keep
   * running.
   */
  public void cancelAll(){
    if (list!=null&&list.size()>0){
      for (int i=0;i<list.size();i++){
        list.get(i).cancel();
      }
    }
  }

}
