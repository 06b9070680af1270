/*
 * Holds one menu entry's state: position, enabled and checked flags, icon, scale and a string
 * array. New instances start with false flags, scale 0 and null icon and items.
 */
package com.jallenix.cloudmaster.menu;

import android.graphics.drawable.Drawable;

public class MenuItem implements Cloneable {

    private int position;

    private boolean enabled;
    private boolean checked;

    private Drawable icon;
    private float scale;
    private String[] items;

    /**
     * super.clone() already copies every field shallowly, and the setter calls assign the same
     * values again. The icon and items array are therefore shared with the original, so changing
     * an element of items in either object shows up in both. clone is protected, so only this
     * package and subclasses can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        MenuItem cloneOne = (MenuItem) super.clone();
        cloneOne.setEnabled(this.enabled);
        cloneOne.setPosition(this.position);
        cloneOne.setChecked(this.checked);
        cloneOne.setIcon(this.icon);
        cloneOne.setScale(this.scale);
        cloneOne.setItems(this.items);
        return cloneOne;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
