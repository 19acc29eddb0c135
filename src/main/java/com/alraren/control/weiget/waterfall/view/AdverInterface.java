package com.alraren.control.weiget.waterfall.view;

/**
 * @ClassName: AdverInterface 
 * @Description: 广告窗口接口信息
 * 需要实现getTaobaoSrcUrl()方法,提供图片链接.
 */
public interface AdverInterface {
	
	/**
	 * @Title: getTaobaoSrcUrl
	 * @Description: 获取的原图片链接地址
	 */
	public String getTaobaoSrcUrl();
}
