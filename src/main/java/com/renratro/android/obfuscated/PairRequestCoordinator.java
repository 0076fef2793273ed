/*
 * Coordinates a primary image request with an alternate that starts only after the primary fails,
 * and reports to an optional parent coordinator as one request. Each request's lifecycle is
 * tracked in primaryState and alternateState under the shared lock. The can checks allow the
 * primary at any time, but the alternate only once the primary has FAILED. The parent hears of a
 * failure only when the alternate fails too.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

public final class PairRequestCoordinator implements RequestCoordinator, Request
{
  @Nullable
  public final RequestCoordinator parentCoordinator;
  public volatile Request primaryRequest;
  public volatile Request alternateRequest;
  /**
   * The lock comes from the caller, and every overridden method except isEquivalentTo synchronizes
   * on it.
   */
  public final Object lock;
  /**
   * Both states start CLEARED, so a new coordinator reports isCleared true and isRunning false.
   */
  @GuardedBy("requestLock")
  public RequestState primaryState = RequestState.CLEARED;
  @GuardedBy("requestLock")
  public RequestState alternateState = RequestState.CLEARED;

  public PairRequestCoordinator(Object lock, @Nullable RequestCoordinator parentCoordinator)
  {
    this.lock = lock;
    this.parentCoordinator = parentCoordinator;
  }

  /**
   * Both requests must be set before begin, clear, pause or isAnyResourceSet is called, because those
   * call into them directly.
   */
  public void setRequests(Request primary, Request alternate)
  {
    this.primaryRequest = primary;
    this.alternateRequest = alternate;
  }

  @Override
  public boolean canSetImage(Request request)
  {
    synchronized (this.lock)
    {
      // The parent must allow this coordinator, and the request must be the primary, or the
      // alternate after the primary failed.
      return (parentCanSetImage()) && (matchesPrimaryOrFailedAlternate(request));
    }
  }

  @GuardedBy("requestLock")
  public final boolean parentCanSetImage()
  {
    return (this.parentCoordinator == null) || (this.parentCoordinator.canSetImage(this));
  }

  @Override
  public boolean canNotifyStatusChanged(Request request)
  {
    synchronized (this.lock)
    {
      return (parentCanNotifyRequest()) && (matchesPrimaryOrFailedAlternate(request));
    }
  }

  @GuardedBy("requestLock")
  public final boolean parentCanNotifyRequest()
  {
    return (this.parentCoordinator == null) || (this.parentCoordinator.canNotifyStatusChanged(this));
  }

  @Override
  public boolean canNotifyCleared(Request request)
  {
    synchronized (this.lock)
    {
      return (parentCanNotifyFailure()) && (matchesPrimaryOrFailedAlternate(request));
    }
  }

  @GuardedBy("requestLock")
  public final boolean parentCanNotifyFailure()
  {
    return (this.parentCoordinator == null) || (this.parentCoordinator.canNotifyCleared(this));
  }

  @Override
  public boolean isAnyResourceSet()
  {
    synchronized (this.lock)
    {
      return (this.primaryRequest.isAnyResourceSet()) || (this.alternateRequest.isAnyResourceSet());
    }
  }

  @Override
  public RequestCoordinator getRoot()
  {
    synchronized (this.lock)
    {
      // Walks up the parent chain and returns the topmost coordinator, or this one when there is
      // no parent.
      return this.parentCoordinator != null ? this.parentCoordinator.getRoot() : this;
    }
  }

  @Override
  public void onRequestSuccess(Request request)
  {
    synchronized (this.lock)
    {
      // A request that matches neither member changes no state, but it is still reported to the
      // parent as this coordinator's success.
      if (request.equals(this.primaryRequest)) {
        this.primaryState = RequestState.SUCCESS;
      } else if (request.equals(this.alternateRequest)) {
        this.alternateState = RequestState.SUCCESS;
      }
      if (this.parentCoordinator != null) {
        this.parentCoordinator.onRequestSuccess(this);
      }
    }
  }

  @Override
  public void onRequestFailed(Request request)
  {
    synchronized (this.lock)
    {
      // A failure of the primary request starts the alternate one.
      if (!request.equals(this.alternateRequest))
      {
        // Any request other than the alternate is treated as the primary. The alternate is begun
        // only if it is not already RUNNING, so a repeated primary failure does not restart it.
        // The parent is not told, since the alternate may still succeed.
        this.primaryState = RequestState.FAILED;
        if (this.alternateState != RequestState.RUNNING)
        {
          this.alternateState = RequestState.RUNNING;
          this.alternateRequest.begin();
        }
        return;
      }
      // Only the alternate's failure is passed up, so the pair fails as a whole.
      this.alternateState = RequestState.FAILED;

      if (this.parentCoordinator != null) {
        this.parentCoordinator.onRequestFailed(this);
      }
    }
  }

  @GuardedBy("requestLock")
  public final boolean matchesPrimaryOrFailedAlternate(Request request)
  {
    // Example: with primaryState RUNNING, a call for the alternate returns false; once
    // primaryState is FAILED, it returns true.
    return (request.equals(this.primaryRequest)) || ((this.primaryState == RequestState.FAILED) && (request.equals(this.alternateRequest)));
  }

  @Override
  public boolean isEquivalentTo(Request other)
  {
    if ((other instanceof PairRequestCoordinator)) {
      PairRequestCoordinator second = (PairRequestCoordinator)other;

      // Pairs are compared member by member, primary with primary and alternate with alternate.
      return (this.primaryRequest.isEquivalentTo(second.primaryRequest)) && (this.alternateRequest.isEquivalentTo(second.alternateRequest));
    }

    return false;
  }

  @Override
  public void begin()
  {
    synchronized (this.lock)
    {
      // Starts only the primary, and does nothing while it is already RUNNING; the alternate waits
      // for onRequestFailed.
      if (this.primaryState != RequestState.RUNNING) {
        this.primaryState = RequestState.RUNNING;
        this.primaryRequest.begin();
      }
    }
  }

  @Override
  public void clear()
  {
    synchronized (this.lock)
    {
      this.primaryState = RequestState.CLEARED;
      // The primary is cleared on every call; the alternate only when it has left CLEARED, that
      // is, after it was begun.
      this.primaryRequest.clear();

      if (this.alternateState != RequestState.CLEARED) {
        this.alternateState = RequestState.CLEARED;
        this.alternateRequest.clear();
      }
    }
  }

  @Override
  public void pause()
  {
    synchronized (this.lock)
    {
      // Only running requests are paused; a SUCCESS or FAILED state is kept.
      if (this.primaryState == RequestState.RUNNING) {
        this.primaryState = RequestState.PAUSED;
        this.primaryRequest.pause();
      }
      if (this.alternateState == RequestState.RUNNING) {
        this.alternateState = RequestState.PAUSED;
        this.alternateRequest.pause();
      }
    }
  }

  @Override
  public boolean isRunning()
  {
    synchronized (this.lock)
    {
      return (this.primaryState == RequestState.RUNNING) || (this.alternateState == RequestState.RUNNING);
    }
  }

  @Override
  public boolean isComplete()
  {
    synchronized (this.lock)
    {
      // True when either request reached SUCCESS, so a pair whose alternate succeeded after a
      // primary failure counts as complete.
      return (this.primaryState == RequestState.SUCCESS) || (this.alternateState == RequestState.SUCCESS);
    }
  }

  @Override
  public boolean isCleared()
  {
    synchronized (this.lock)
    {
      return (this.primaryState == RequestState.CLEARED) && (this.alternateState == RequestState.CLEARED);
    }
  }

}
