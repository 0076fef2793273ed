/*
 * Holds a piece of content with its bounds and hands the content to the list layers of the owning
 * LayerGroup. selectAt asks the owner's selector for the handler at a y position, gives it the
 * content, and remembers it as selectedHandler; the drag handler also gets the content when it is
 * a ContentMarker. setBounds pushes the bounds to every layer of the owner and to the drag
 * handler, and attach replays stored non-empty bounds onto a newly set owner. The content must be
 * a List for the casts made when handing it to handlers.
 */
package com.renratro.android.obfuscated;

import android.graphics.Rect;

import java.util.List;

public abstract class SelectableLayer<T> {

    public T content;
    public LayerGroup<T> owner;
    public Rect bounds = new Rect();
    public boolean enabled = true;
    public Listener listener;
    public SelectableLayer<T> setContent(T content) {
        this.content = content;
        return this;
    }

    /**
     * Refreshes the drag handler, if any.
     */
    public void reset() {
        if (dragHandler != null) {
            dragHandler.refreshIfVisible();
        }
    }

    public volatile int revision;
    public AbstractListLayer<T> selectedHandler;
    public AbstractListLayer<T> dragHandler;

    /**
     * Select the layer and make it the selected one.
     *
     * @param mouseY the position used to select the item.
     */
    public void selectAt(int mouseY) {
        // Without an owner, or while disabled, selection does nothing.
        if (owner != null && enabled) {
            final LayerGroup.LayerGroupSelector selector = owner.getSelector();
            final AbstractListLayer<T> selectedHandler = selector.getSelectHandler(mouseY);
            if (selectedHandler != null) {
                float relativeY = selector.getRelativeY(selectedHandler, mouseY);
                if (selectedHandler.isScrollable()) {
                    // For scrollable handlers, the deselect handler at the same y receives the
                    // content before the selected handler does.
                    final AbstractListLayer<T> deselectHandler = selector.getDeselectHandler(mouseY);
                    // The deselect handler gets the content first, and only when it is a different
                    // handler from the selected one, so the same handler is never given the items
                    // twice.
                    if (deselectHandler != null && deselectHandler != selectedHandler) {
                        deselectHandler.setItems((List<BitmapRequest>) content);
                    }
                }
                selectedHandler.setItems((List<BitmapRequest>) content);
                this.selectedHandler = selectedHandler;
            }

            if (dragHandler != null && (content instanceof ContentMarker)) {
                dragHandler.setItems((List<BitmapRequest>) content);
            }
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        if (owner != null) {
            for (AbstractListLayer<T> layer: owner.getLayers()) {
                layer.setBounds(left, top, right, bottom);
            }
        }
        if (dragHandler != null) {
            dragHandler.setBounds(left, top, right, bottom);
        }
        // The bounds are stored even without an owner, so attach can apply them later.
        bounds.set(left, top, right, bottom);
    }

    public void attach(@SuppressWarnings("rawtypes") LayerGroup group) {
        //noinspection unchecked
        owner = group;

        // Empty bounds are not replayed; the default new Rect() has width 0, so a layer whose
        // bounds were never set pushes nothing to the new owner.
        if (bounds.width() > 0 && bounds.height() > 0) {
            setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    public LayerGroup getOwner() {
        return owner;
    }

    public interface Listener {
        void onChanged();
    }
}
