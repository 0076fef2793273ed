/*
 * Stand-in for the editor engine's layer group (the engine is not rebuilt): list layers laid one
 * after the other on a timeline of frames, drawing their images from one source in order.
 */
package com.renratro.android.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup<T> {
    public final ClipItemSource source;
    public final List<AbstractListLayer<T>> layers;
    public final LayerGroupSelector selector = new LayerGroupSelector();
    /** Counts the changes its layers reported; a renderer draws again when it moves. */
    public volatile int revision;

    /**
     * Each layer takes as many of the source's items as it shows (its type), and neighbours share
     * their boundary item: layers showing 1, 2 and 1 items get [a], [a, b] and [b].
     */
    public LayerGroup(ClipItemSource source, List<? extends AbstractListLayer<T>> layers) {
        this.source = source;
        this.layers = new ArrayList<>(layers);
        List<BitmapRequest> items = source.getItems();
        int first = 0;
        for (AbstractListLayer<T> layer : this.layers) {
            layer.setParent(this);
            int count = layer.getType();
            layer.setItems(items.subList(Math.min(first, items.size()), Math.min(first + count, items.size())));
            first += Math.max(count - 1, 0);
        }
    }

    public List<AbstractListLayer<T>> getLayers() {
        return layers;
    }

    public LayerGroupSelector getSelector() {
        return selector;
    }

    public ClipItemSource getSource() {
        return source;
    }

    public void invalidate() {
        revision++;
    }

    /** Frames a layer lasts; only loading layers have a length. */
    public static int length(AbstractListLayer<?> layer) {
        return layer instanceof BaseLoader ? ((BaseLoader) layer).duration : 0;
    }

    /** Finds layers by position (a frame) on the group's timeline. */
    public class LayerGroupSelector {
        /** The layer shown at the position, or null outside the timeline. */
        public AbstractListLayer<T> getSelectHandler(int position) {
            int start = 0;
            for (AbstractListLayer<T> layer : layers) {
                if (position >= start && position < start + length(layer)) {
                    return layer;
                }
                start += length(layer);
            }
            return null;
        }

        /** The layer before the one shown at the position: the one being left. */
        public AbstractListLayer<T> getDeselectHandler(int position) {
            int index = layers.indexOf(getSelectHandler(position));
            return index > 0 ? layers.get(index - 1) : null;
        }

        /** How far through the layer the position is, from 0 at its first frame towards 1. */
        public float getRelativeY(AbstractListLayer<T> layer, int position) {
            int start = 0;
            for (int i = 0; i < layers.size() && layers.get(i) != layer; i++) {
                start += length(layers.get(i));
            }
            return length(layer) == 0 ? 0f : (position - start) / (float) length(layer);
        }

        public int getLength() {
            int frames = 0;
            for (AbstractListLayer<T> layer : layers) {
                frames += length(layer);
            }
            return frames;
        }
    }
}
