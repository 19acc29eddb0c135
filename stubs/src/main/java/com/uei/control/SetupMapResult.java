// Stand-in for UEI QuickSet: one step of matching a device by its setup map.
package com.uei.control;

public class SetupMapResult {
	public String FunctionLabel;
	public int Status;
}
