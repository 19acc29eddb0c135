/*
 * Returns a caller-supplied degree array unchanged, ignoring delta, provided its length matches
 * the requested count.
 */
package com.alraren.control.controls.menu;

public class ArrayDegreeProvider implements IDegreeProvider {
    public ArrayDegreeProvider(float[] degrees) {
        this.degrees = degrees;
    }

    private float[] degrees;

    @Override
    public float[] getDegrees(int count, float delta) {
        // A null array or a length mismatch fails fast. The stored array itself is returned, so
        // every caller shares it.
        if (degrees == null || degrees.length != count)
            throw new IllegalArgumentException("Provided delta degrees and the action count are not the same.");

        return degrees;
    }
}
