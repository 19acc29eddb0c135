/*
 * Strategy for turning an item count and a total delta into degree values.
 */
package com.alraren.control.controls.menu;

public interface IDegreeProvider {
    float[] getDegrees(int count, float delta);
}
