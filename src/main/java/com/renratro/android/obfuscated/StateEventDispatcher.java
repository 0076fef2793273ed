/*
 * Keeps three event queues for one state handler and drains them in different places. Events from
 * enqueue are handled on the thread that calls dispatch. Worker events go to
 * handleWorkerThreadEvent, and main-thread events go to handleMainThreadEvent on the UI thread.
 * dispatch drains the general queue first and then schedules the other two drains, with one atomic
 * pending flag per drain so at most one of each is scheduled at a time.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;

import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.ThreadUtils;

public class StateEventDispatcher {
  public StateHandler stateHandler;
  public HashSet<String> stateNames;
  public EventHandler eventHandler;

  public final EventQueue<StateEvent> eventQueue;
  public final EventQueue<StateEvent> mainThreadQueue;
  public final EventQueue<StateEvent> workerThreadQueue;

  public final AtomicBoolean mainThreadPending = new AtomicBoolean(false);
  public final AtomicBoolean workerThreadPending = new AtomicBoolean(false);

  public StateEventDispatcher(StateHandler stateHandler, HashSet<String> stateNames, EventHandler eventHandler) {
    this.stateHandler = stateHandler;
    this.stateNames = stateNames;
    this.eventHandler = eventHandler;
    eventQueue = new EventQueue<>();
    mainThreadQueue = new EventQueue<>();
    workerThreadQueue = new EventQueue<>();
  }

  public void enqueue(StateEvent event) {
    // Every enqueue variant binds the event to the state handler and state names before queuing
    // it.
    event.setHandler(stateHandler, stateNames);
    eventQueue.add(event);
  }

  public void enqueueMainThread(StateEvent event) {
    event.setHandler(stateHandler, stateNames);
    mainThreadQueue.add(event);
  }

  public void enqueueWorkerThread(StateEvent event) {
    event.setHandler(stateHandler, stateNames);
    workerThreadQueue.add(event);
  }

  @SuppressLint("WrongThread")
  @AnyThread
  public void dispatch() {
    // A queue is read only when acquire succeeds. release sits in finally, so a handler that
    // throws still frees the queue. Reading stops at the first null from get(i).
    if (eventQueue.acquire()) {
      try {
        for (int i = 0; ; i++) {
          StateEvent event = eventQueue.get(i);
          if (event == null) {
            break;
          }
          eventHandler.handleEvent(event);
        }
      } finally {
        eventQueue.release();
      }
    }

    if (workerThreadPending.compareAndSet(false, true)) {
      // On the UI thread the drain is handed to invoke(). On any other thread it runs inline.
      if (ThreadUtils.isMainThread()) {
        workerThreadDrainTask.invoke();
      } else {
        workerThreadDrainTask.run();
      }
    }

    if (mainThreadPending.compareAndSet(false, true)) {
      ThreadUtils.runOnMainThread(mainThreadDrainTask);
    }
  }

  public final ThreadUtils.ThreadRunnable workerThreadDrainTask =
      new ThreadUtils.WorkerThreadRunnable("callWorkerEventsFromMainThread") {
        @Override
        @WorkerThread
        public void run() {
          // The flag is cleared before draining, so a dispatch that comes in during the drain can
          // schedule another pass.
          workerThreadPending.set(false);
          if (workerThreadQueue.acquire()) {
            try {
              for (int i = 0; ; i++) {
                StateEvent event = workerThreadQueue.get(i);
                if (event == null) {
                  break;
                }
                eventHandler.handleWorkerThreadEvent(event);
              }
            } finally {
              workerThreadQueue.release();
            }
          }
        }
      };

  public final ThreadUtils.MainThreadRunnable mainThreadDrainTask = new ThreadUtils.MainThreadRunnable() {
    @Override
    public void run() {
      // Cleared before draining for the same reason as the worker flag: a dispatch during this
      // pass can post one more.
      mainThreadPending.set(false);
      if (mainThreadQueue.acquire()) {
        try {
          for (int i = 0; ; i++) {
            StateEvent event = mainThreadQueue.get(i);
            if (event == null) {
              break;
            }
            eventHandler.handleMainThreadEvent(event);
          }
        } finally {
          mainThreadQueue.release();
        }
      }
    }
  };
}
