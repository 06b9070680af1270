package com.jallenix.cloudmaster.view.IndexBar.a;

/**
 * A row of an indexed list: its index letter is the first letter of getTarget().
 */
public abstract class b {

    public abstract String getTarget();

    /**
     * "A".."Z" from the target's first character, "#" for anything else.
     */
    public String getIndexTag() {
        String target = getTarget();
        char first = target == null || target.isEmpty() ? '#' : Character.toUpperCase(target.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
