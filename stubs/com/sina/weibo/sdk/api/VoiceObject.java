// Stand-in for the microblog SDK's shared voice clip.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
	public String dataUrl, dataHdUrl;
	public int duration;
}
