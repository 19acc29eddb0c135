package com.alraren.control.shake;

/**
 * 摇一摇事件接口
 */
public interface ShakeListener {
	/**
	 * 摇一摇开始
	 */
	public void onShakeStart();

	/**
	 * 摇一摇结束
	 */
	public void onShakeEnd();
}
