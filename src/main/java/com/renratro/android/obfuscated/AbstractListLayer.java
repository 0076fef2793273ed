/*
 * Base for a drawable layer that keeps a list of bitmap requests and derives from it the list it
 * actually draws. update() either reports readiness to the listener and stops, or rebuilds the
 * visible list, lets the subclass prepare, and asks the parent group to invalidate when
 * needsUpdate is set. Subclasses supply layout, preparation, the readiness test, refresh and
 * drawing onto a canvas of type T.
 */
package com.renratro.android.obfuscated;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListLayer<T> {
  public LayerGroup parent;
  public boolean needsUpdate = false;
  public List<BitmapRequest> items = new ArrayList<>();
  public List<BitmapRequest> visibleItems = new ArrayList<>();
  public RectF bounds = new RectF();
  public int sortOrder;
  public boolean dirty;
  public boolean visible = true;
  public ItemResolver resolver = new RandomFillSelector();
  public StateListener listener;
  
  public void setParent(LayerGroup parent) {
    this.parent = parent;
  }
  
  public AbstractListLayer withSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
    return this;
  }
  
  public boolean isScrollable() {
    return false;
  }
  
  public  List<BitmapRequest> getItems() {
    return this.items;
  }
  
  public int getSortOrder() {
    return sortOrder;
  }
  
  /**
   * Returns the type of this layer.
   *
   * @return The type.
   */
  public abstract int getType();
  
  public final void update() {
    if (isReady()) {
      if (listener != null) {
        listener.onStateChanged(true);
      }
      
      return;
    }
    
    // The rebuild runs before onPrepare so the subclass prepares against the current visible list;
    // when needsUpdate is true, parent must have been set through setParent beforehand.
    rebuildVisibleItems();
    onPrepare();
    
    if (needsUpdate) {
      parent.invalidate();
    }
  }
  
  /**
   * Hidden layers skip onRefresh entirely, and setVisible only flips this flag without triggering
   * anything.
   */
  public final void refreshIfVisible() {
    if (!visible) {
      return;
    }
    onRefresh();
  }
  
  public void rebuildVisibleItems() {
    if (items == null || items.size() == 0) {
      return;
    }
    
    boolean notScaled = true;
    // Items are copied as they are only when every item has level 2 or more; one item below 2, for
    // example levels 3 and 1, hands the choice to the resolver, which defaults to
    // RandomFillSelector.
    for (BitmapRequest item : items) {
      if (item.getLevel() < 2) {
        notScaled = false;
        break;
      }
    }
    
    visibleItems.clear();
    
    if (notScaled) {
      visibleItems.addAll(items);
    } else {
      visibleItems.addAll(resolver.getSuggestions(parent, this));
    }
  }
  
  public void setBounds(int left, int top, int right, int bottom) {
    bounds.set(left, top, right, bottom);
  }
  
  /**
   * Entries are copied into the existing list, so later changes to the caller's list do not show
   * here; visibleItems stays stale until the next rebuild.
   */
  public void setItems(List<BitmapRequest> requests) {
    items.clear();
    items.addAll(requests);
  }
  
  /**
   * Returns null instead of throwing for an index outside the visible list, such as -1 or size().
   */
  public BitmapRequest getVisibleItem(int i) {
    return (i >= 0 && i < visibleItems.size()) ? visibleItems.get(i) : null;
  }
  
  public final void setVisible(boolean visible) {
    this.visible = visible;
  }
  
  public void onReset() {}
  
  public abstract void onLayout();
  
  public abstract void onPrepare();
  
  public abstract boolean isReady();
  
  public abstract void onRefresh();
  
  public abstract void draw(T canvas, float opacity);

  public void setListener(StateListener listener) {
    this.listener = listener;
  }
  
  public interface StateListener {
    void onStateChanged(boolean ready);
  }
}
