/*
 * Holds shared static constants: the device-type codes that KeyLabelAdapter loops over to build
 * its key prompts, plus a small index table.
 */
package com.alraren.control.ctrl;

/**
 * 类说明：控制器中连接设备相关的常数
 */
public final class CtrlConstants {
	public static String label = null;
	/**
	 * 设备类型ID
	 */
	public static final class DeviceKeyCodes {
		public static final int[] codes = { 1, 2, 3, 13, 5, 6, 7, 10, 8, 4, 11,12,15,14,16 };
	}

	public static final class KeyOrder {
		/**
		 * Four slots. The static block sets slots 1 to 3 to their own index, and slot 0 keeps the
		 * int default of 0.
		 */
		public static final int[] indices = new int[4];
		static
		{
			indices[1] = 1;
			indices[2] = 2;
			indices[3] = 3;
		}
	}
}
