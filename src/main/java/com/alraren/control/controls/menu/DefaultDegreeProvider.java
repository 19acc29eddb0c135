/*
 * Spreads count degree values across delta. Fewer than four items leave a gap at both ends; four
 * or more span zero to delta inclusive.
 */
package com.alraren.control.controls.menu;

/**
 * default delta degree allocator
 *
 */
public class DefaultDegreeProvider implements IDegreeProvider {

    @Override
    public float[] getDegrees(int count, float delta) {
        float[] degrees;
        if (count < 1) {
            degrees = new float[0];
        } else {
            // Example: count 3 and delta 90 give a step of 22.5 and values 22.5, 45, 67.5. Count 5
            // and delta 90 also give a step of 22.5, with values 0 through 90.
            float quadrant = delta / (count < 4 ? (count + 1) : (count - 1));
            degrees = new float[count];
            for (int i = 0; i < count; i++) {
                degrees[i] = quadrant * (count < 4 ? (i + 1) : i);
            }
        }
        return degrees;
    }
}
