/*
 * Base for short-lived pass-through activities: it closes itself on the first touch and reports
 * each lifecycle step to the tracing agent. Steps are keyed by the runtime subclass's simple name,
 * so every subclass is tracked under its own name and only adds its own onCreate logic.
 */
package in.dallanor.karaoke.ui.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 中转Activity基类：任何触摸都会直接结束当前页面
 */
@NBSInstrumented
public class BaseTransferAcrivity extends Activity implements TraceFieldInterface {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // finish() only marks the activity to close, so the event is still handed to super and the
        // views still receive it.
        finish();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tracing begins only after the platform's onCreate has run, while the other hooks report
        // before calling super.
        NBSTraceEngine.startTracing(getClass().getSimpleName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
        super.onStop();
    }
}
