package com.renratro.android.obfuscated;

public class WrappedTextAdapter extends BaseHolder<TextItems> {

    public WrappedTextAdapter(TextItems itemView) {
        super(itemView);
    }

    /**
     * This only delegates, so behaviour is exactly the superclass's.
     */
    @Override
    public String getDescription(int position) {
        return super.getDescription(position);
    }
}
