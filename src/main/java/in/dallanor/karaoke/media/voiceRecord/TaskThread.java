/*
 * Runs posted Runnables one at a time, first in first out, on a single thread started by the
 * constructor. post adds to the queue under its monitor and then signals; the worker polls the
 * queue, runs a task, or waits when the queue is empty. Sleep checks for an empty queue while
 * holding the lock, and WakeUp signals under that same lock, so a task posted between the poll and
 * the wait still wakes the thread.
 */
package in.dallanor.karaoke.media.voiceRecord;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskThread
{
	private static final String TAG = "TaskThread";

	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private Queue<Runnable> tasks = new LinkedList<Runnable>();
	private Thread th = new Thread()
	{
		@Override
		public void run()
		{
			while (!exit)
			{
				Runnable tk;
				// The queue is a plain LinkedList, so each access is guarded by its monitor.
				synchronized (tasks)
				{
					tk = tasks.poll();
				}
				if (tk != null)
				{
					Log.d(TAG, "新任务!");
					tk.run();
				} else
				{
					Log.d(TAG, "休眠!");
					Sleep();
				}
			}
			Log.d(TAG, "退出任务线程！");
		}
	};
	private boolean exit = false;

	public TaskThread()
	{
		th.start();
	}

	public void post(Runnable task)
	{
		Log.d(TAG, "接收到新任务！");
		synchronized (tasks)
		{
			tasks.add(task);
		}
		WakeUp();
	}

	// 使得调用该线程进入休眠状态
	private void Sleep()
	{
		try
		{
			lock.lock();
			boolean empty;
			synchronized (tasks)
			{
				empty = tasks.isEmpty();
			}
			// Waits only if the queue is still empty while the lock is held; this closes the
			// window after poll.
			if (empty)
				condition.await();
			lock.unlock();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	// 唤醒任务线程
	private void WakeUp()
	{
		lock.lock();
		condition.signal();
		lock.unlock();
	}
	// 析构函数
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Sets exit and wakes the thread so it leaves its loop, then joins it until it ends.
		exit = true;
		WakeUp();
		th.join();
		th = null;
		Log.d(TAG, "finalize");
	}
}
