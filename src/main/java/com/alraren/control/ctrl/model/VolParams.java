/*
 * Holds a default volume and two model strings, marked @Expose for Gson, with value-based equals
 * and hashCode over all three fields so equal settings match in sets or maps.
 */
package com.alraren.control.ctrl.model;

import com.google.gson.annotations.Expose;

public class VolParams {
	@Expose
	private int defaultVol;
	@Expose
	private String modelContain;
	@Expose
	private String modelEquals;

	public int getDefaultVol(){
		return defaultVol;
	}

	public void setDefaultVol(int defaultVol){
		this.defaultVol = defaultVol;
	}

	public String getModelContain(){
		return modelContain;
	}

	public void setModelContain(String modelContain){
		this.modelContain = modelContain;
	}

	public String getModelEquals(){
		return modelEquals;
	}

	public void setModelEquals(String modelEquals){
		this.modelEquals = modelEquals;
	}

	public String toString(){
		return "VolParams [defaultVol=" + this.defaultVol + ", modelContain="
				+ this.modelContain + ", modelEquals=" + this.modelEquals + "]";
	}

	public int hashCode(){
		int result = 1;
		// Uses the 31-multiplier chain, with null strings counting as 0. For example, defaultVol 5
		// with both strings null gives 31+5=36, then 36*31=1116, then 1116*31=34596.
		result = 31 * result + this.defaultVol;
		result = 31 * result
				+ (this.modelContain == null ? 0 : this.modelContain.hashCode());
		result = 31
				* result
				+ (this.modelEquals == null ? 0 : this.modelEquals.hashCode());
		return result;
	}

	public boolean equals(Object obj){
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		VolParams other = (VolParams) obj;
		if(this.defaultVol != other.defaultVol)
			return false;
		// A null string matches only another null; otherwise String.equals decides.
		if(this.modelContain == null){
			if(other.modelContain != null)
				return false;
		}else if(!this.modelContain.equals(other.modelContain))
			return false;
		if(this.modelEquals == null){
			if(other.modelEquals != null)
				return false;
		}else if(!this.modelEquals.equals(other.modelEquals))
			return false;
		return true;
	}
}
