/*
 * Reply formats passed to QqOAuthClient.postStatus; QqSharePlatform always passes ResultType_Json.
 */
package com.alnenex.uc.share.qq;

public enum ResultType
{
	ResultType_Xml,
	ResultType_Json,
	
}
