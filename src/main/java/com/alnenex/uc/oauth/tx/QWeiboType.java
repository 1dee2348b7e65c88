/*
 * Groups the enums that choose a response format and which page of results to request.
 */
package com.alnenex.uc.oauth.tx;

public  class QWeiboType{
	public static enum ResultType {
		ResultType_Xml, //返回xml格式
		ResultType_Json //返回json格式
	}

	public static enum PageFlag {
		PageFlag_First, //首页
		PageFlag_Next,  //下页
		PageFlag_Last
	}
}
