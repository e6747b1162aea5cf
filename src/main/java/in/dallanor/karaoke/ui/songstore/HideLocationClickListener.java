/*
 * Click handler that asks the publish activity reached through the given MyTask to hide its
 * location, wrapped in the click-trace enter and exit calls.
 */
package in.dallanor.karaoke.ui.songstore;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class HideLocationClickListener implements View.OnClickListener {
  final NewSongPublishActivity.MyTask task;

  HideLocationClickListener(NewSongPublishActivity.MyTask task) {
    this.task = task;
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    task.publishActivity.hideLocation();
    NBSEventTraceEngine.onClickEventExit();
  }
}
