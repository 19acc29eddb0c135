/*
 * Gson model of a product image advert; it implements AdverInterface so that the waterfall view
 * reads its taobao_src_url through that interface.
 */
package com.alraren.control.entities;

import com.alraren.control.weiget.waterfall.view.AdverInterface;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商品图片
 */
public class TaobaoAdver implements AdverInterface {

	@Expose
	@SerializedName("taobao_src_url")
	private String taobaoSrcUrl;

	@Override
	public String getTaobaoSrcUrl() {
		return taobaoSrcUrl;
	}

}
