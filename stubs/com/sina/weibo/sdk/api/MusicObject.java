// Stand-in for the microblog SDK's shared music clip.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
	public String dataUrl, dataHdUrl;
	public int duration;
}
