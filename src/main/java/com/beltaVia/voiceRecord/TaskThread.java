/*
 * Runs posted Runnables one at a time, in posting order, on one background thread started by the
 * constructor. When the queue is empty, the thread waits on a condition that post signals;
 * finalize sets exit, wakes the thread and joins it. A task that never returns holds up all later
 * tasks.
 */
package com.beltaVia.voiceRecord;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskThread {
    private Lock lock = new ReentrantLock();
    private Condition condition = lock.newCondition();
    private Queue<Runnable> tasks = new LinkedList<Runnable>();
    private Thread th = new Thread() {
        @Override
        public void run() {
            while (!exit) {
                Runnable tk = null;
                // The queue's own monitor guards it; lock only pairs waits with signals.
                synchronized (tasks) {
                    tk = tasks.poll();
                }
                if (tk != null) {
                    Log.d("TaskThread", "新任务!");
                    tk.run();
                } else {
                    Log.d("TaskThread", "休眠!");
                    Sleep();
                }
            }
            Log.d("TaskThread","退出任务线程！");
        }
    };
    private boolean exit = false;

    public TaskThread() {
        th.start();
    }

    public void post(Runnable task) {
        Log.d("TaskThread", "接收到新任务！");
        synchronized (tasks) {
            tasks.add(task);
        }
        WakeUp();
    }

    private void Sleep() {
        try {
            lock.lock();
            boolean empty;
            synchronized (tasks) {
                empty = tasks.isEmpty();
            }
            // Emptiness is checked while holding lock, so a post that adds a task after the check
            // can signal only once await has released lock, and the wakeup is not lost.
            if (empty) {
                condition.await();
            }
            lock.unlock();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void WakeUp() {
        lock.lock();
        condition.signal();
        lock.unlock();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        exit = true;
        WakeUp();
        th.join();
        th = null;
        Log.d("TaskThread","finalize");
    }
}
