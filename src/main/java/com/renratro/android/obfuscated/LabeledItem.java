/*
 * Base item that carries an optional text label and reports item type 1.
 */
package com.renratro.android.obfuscated;

public abstract class LabeledItem extends AbstractItem implements Item{

    public String label = null;

    public LabeledItem() {
    }

    public LabeledItem(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }

    @Override
    public String toString() {
        // A null label prints as "null", followed by the runtime class name in brackets.
        return getLabel()+"("+getClass().getName()+")";
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public void setLabel(String label){
        this.label = label;
    }
}
