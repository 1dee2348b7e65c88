/*
 * Callbacks for asynchronous requests: success gets status code and body text, failure the
 * throwable.
 */
package com.jaltavia.qweibo;

/**
 * 异步消息处理接口
 * 
 */
public interface QAsyncHandler {
	void onSuccess(int statusCode, String result, Object tag);

	void onFailure(Throwable throwable, Object tag);
}
