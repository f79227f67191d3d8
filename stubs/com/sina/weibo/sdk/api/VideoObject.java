// Stand-in for the microblog SDK's shared video clip.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
	public String dataUrl, dataHdUrl;
	public int duration;
}
