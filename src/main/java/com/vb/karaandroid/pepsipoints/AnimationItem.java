package com.vb.karaandroid.pepsipoints;

/**
 * A named layout animation (an R.anim layout-animation resource) for the ranking list.
 */
public class AnimationItem {
    private final String name;
    private final int resourceId;

    /**
     * Both fields are final, so an item never changes after it is built.
     */
    public AnimationItem(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }
}
