/*
 * Holds the inputs MatchThread reads in public fields: action selects the task, brand and
 * deviceType feed actions 1 and 2, osmResult feeds 2, and query feeds 3.
 */
package com.alraren.control.ctrl.match;

import com.alraren.control.ctrl.model.Results;

/**
 * 品牌/型号匹配请求参数.<br/>
 * 
 */
public class MatchRequest {

	public int action;
	public int deviceType;
	public Results brand;
	public OsmResult osmResult;
	public String query;

	public MatchRequest(int action, int deviceType, Results brand, OsmResult osmResult, String query) {
		this.action = action;
		this.deviceType = deviceType;
		this.brand = brand;
		this.osmResult = osmResult;
		this.query = query;
	}
}
