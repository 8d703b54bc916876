/*
 * Adds no fields of its own, so only what `ResponseResult` declares is read from the upload reply.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 上传身份证信息 */
public class IndexUploadApplyauthInfoBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	
}
