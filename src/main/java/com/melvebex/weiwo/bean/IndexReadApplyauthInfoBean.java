/*
 * Holds the identity-check reply as top-level fields rather than under a `data` object;
 * `auth_info` is a list of strings.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

import java.util.List;

/** 个人实名认证 */
public class IndexReadApplyauthInfoBean extends ResponseResult{
	private static final long serialVersionUID = 1L;
	
	public String nickname;
	public String userpic;
	public List<String> auth_info;
	public String personphone;
}
