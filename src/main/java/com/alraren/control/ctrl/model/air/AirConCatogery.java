/*
 * Names the seven air-conditioner functions that the per-category value lookups take as keys.
 */
package com.alraren.control.ctrl.model.air;

import java.io.Serializable;

public enum AirConCatogery implements Serializable {
	Power, Speed, Mode, Temp, WindUp, WindLeft, Sleep;

}
