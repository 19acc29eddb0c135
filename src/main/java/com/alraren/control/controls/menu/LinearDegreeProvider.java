/*
 * Spreads count degrees evenly from 0 to delta inclusive. A single item gets a fixed 45, and a
 * count below one gets an empty array.
 */
package com.alraren.control.controls.menu;

/**
 * default linear delta degree allocator
 *
 */
public class LinearDegreeProvider implements IDegreeProvider {
    @Override
    public float[] getDegrees(int count, float delta) {
        float[] degrees;
        if (count < 1) {
            degrees = new float[0];
        } else if (count == 1) {
            degrees = new float[]{45};
        } else {
            // Example: count 4 and delta 90 give a step of 30 and values 0, 30, 60, 90.
            float step = delta / (count - 1);
            degrees = new float[count];
            for (int i = 0; i < count; i++) {
                degrees[i] = step * i;
            }
        }
        return degrees;
    }
}
