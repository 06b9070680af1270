/*
 * Places items on an arc: position 1 sits at baseAngle in radians, and each later position adds
 * angleStep.
 */
package com.jallenix.cloudmaster.menu;

public class ArcPositionCalculator {

    private double baseAngle;
    private double angleStep;

    public int computeX(int radius, int position) {
        double angle = angleAt(position);
        // With angleStep 0 every item has the same angle, so the truncated offset is multiplied by
        // position and the items are spread along one ray.
        return angleStep == 0 ? (int) (Math.cos(angle) * radius) * position : (int) (Math.cos(angle) * radius);
    }

    public int computeY(int radius, int position) {
        double angle = angleAt(position);
        return angleStep == 0 ? (int) (Math.sin(angle) * radius) * position : (int) (Math.sin(angle) * radius);
    }

    private double angleAt(int position) {
        return baseAngle + angleStep * (position - 1);
    }
}
