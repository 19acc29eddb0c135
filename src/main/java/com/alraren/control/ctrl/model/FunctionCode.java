/*
 * Pairs an Integer id with either a text label or an OsmResult, chosen by constructor; it has no
 * equals or hashCode, so it compares by identity.
 */
package com.alraren.control.ctrl.model;

import com.alraren.control.ctrl.match.OsmResult;

public class FunctionCode {
	private Integer id;
	private OsmResult osmResult;
	private String label;
	/**
	 * Leaves osmResult null, as the other constructor leaves label null, until a setter fills it.
	 */
	public FunctionCode(Integer id,String text){
		this.id=id;
		this.label=text;
	}
	public FunctionCode(Integer id,OsmResult osmResult){
		this.id=id;
		this.osmResult=osmResult;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public OsmResult getOsmResult() {
		return osmResult;
	}
	public void setOsmResult(OsmResult osmResult) {
		this.osmResult = osmResult;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	@Override
	public String toString() {
		return "FunctionCode [id=" + id + ", label=" + label + ", osmResult="
				+ osmResult + "]";
	}
}
