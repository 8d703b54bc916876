/*
 * Carries new-version info under `data`: `version_id`, `url` and `id`, all public strings read
 * directly from the inner object.
 */
package com.melvebex.weiwo.bean;

import com.melvebex.weiwo.protocol.ResponseResult;

/** 版本升级*/
public class VersionUpdateBean extends ResponseResult {
	private static final long serialVersionUID = 1L;
	public NewVersionInfo data;

	public class NewVersionInfo {
		public String version_id;
		public String url;
		public String id;
	}
}
