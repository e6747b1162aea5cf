package in.dallanor.karaoke.ui.songstore;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * This is the click listener created inside MyTask. Clicking asks the owning publish activity to
 * hide the location.
 */
class NewSongPublishActivity$MyTask$1 implements View.OnClickListener {
  final in.dallanor.karaoke.ui.songstore.NewSongPublishActivity.MyTask task;

  NewSongPublishActivity$MyTask$1(in.dallanor.karaoke.ui.songstore.NewSongPublishActivity.MyTask task) {
    this.task = task;
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    task.publishActivity.hideLocation();
    NBSEventTraceEngine.onClickEventExit();
  }
}
