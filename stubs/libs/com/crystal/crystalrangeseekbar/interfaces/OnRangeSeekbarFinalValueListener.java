// Stand-in for CrystalRangeSeekbar (not served by the registry): only the members this app calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
