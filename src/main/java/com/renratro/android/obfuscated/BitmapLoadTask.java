/*
 * Loads a bitmap for each visible request and tracks a state for each. prepare() resets the state
 * map and the answer counter, then starts every load. onBitmapLoaded and onLoadError count one
 * answer only for requests still in the map. checkCompletion acts only once the count equals the
 * map size. release() recycles held bitmaps but keeps the map entries.
 */
package com.renratro.android.obfuscated;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BitmapLoadTask extends BaseLoader implements BitmapRequest.Listener {
  /**
   * Keyed by request. An entry's bitmapHolder stays null until a valid bitmap arrives, and
   * checkCompletion treats that as a failed load.
   */
  public Map<BitmapRequest, LoadState2> bitmapStates = new HashMap<>();
  /**
   * Answers received since the last prepare or setItems, compared with the map size; with three
   * requests, completion is checked on the third answer.
   */
  public int loadedCount;

  public BitmapLoadTask() {
  }

  public BitmapLoadTask(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  @Override
  public void setItems(List<BitmapRequest> requests) {
    super.setItems(requests);
    loadedCount = 0;
  }

  @Override
  public boolean allReady() {
    for (LoadState2 state : bitmapStates.values()) {
      if (!state.isReady()) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void prepare() {
    // Cleared before the loads start, so answers for requests no longer visible find no entry and
    // are ignored.
    bitmapStates.clear();
    for (BitmapRequest request : visibleItems) {
      bitmapStates.put(request, new LoadState2());
    }

    loadedCount = 0;
    for (BitmapRequest request : visibleItems) {
      request.load(4, this);
    }
  }

  @Override
  public void release() {
    for (LoadState2 state : bitmapStates.values()) {
      BitmapHolder holder = state.bitmapHolder;
      if (holder != null) {
        holder.recycle();
        state.bitmapHolder = null;
      }
    }
  }

  // Once every request has answered, report whether all bitmaps loaded and prepare if so.
  public final void checkCompletion() {
    if (loadedCount != bitmapStates.size()) {
      return;
    }

    boolean allReady = true;
    for (LoadState2 state : bitmapStates.values()) {
      if (state.bitmapHolder == null) {
        allReady = false;
        break;
      }
    }

    if (listener != null) {
      listener.onStateChanged(allReady);
    }

    if (allReady) {
      onPrepare();
    }
  }

  @Override
  public void onBitmapLoaded(BitmapRequest request, Bitmap bitmap) {
    // Counted after the lookup, so every answer for a current request counts whether or not its bitmap is kept.
    LoadState2 state = bitmapStates.get(request);
    if (state == null) {
      return;
    }
    loadedCount++;

    if (BitmapValidator.isValid(bitmap)) {
      state.bitmapHolder = new BitmapHolder(bitmap);
      state.bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      // Applies the task's current bounds to the new state; setBounds below reapplies them to
      // every state when they change.
      state.setBounds(bounds);
    }

    checkCompletion();
  }

  @Override
  public void onLoadError(BitmapRequest request, LoadError error) {
    if (!bitmapStates.containsKey(request)) {
      return;
    }
    loadedCount++;
    checkCompletion();
  }

  @Override
  public void onRequestStarted(BitmapRequest request) {

  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    for (LoadState2 state : bitmapStates.values()) {
      state.setBounds(bounds);
    }
  }
}
