/*
 * Text response handler that turns a device XML reply into a FunctionResult. onSuccess logs the
 * body, then sends a 204, a parse that yields null, or any thrown error to onFailure, and sends a
 * parsed result to handleResult. Both are empty here, so subclasses override them to act.
 */
package com.quadano.rotor.jingjing.core.dialog2;

import android.util.Log;
import android.util.Xml;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// 返回发生时，回调此方法。
		// callback called when response happened.
		// An empty body (e.g. 204) gives a null content, which Log would refuse.
		Log.v("SimpleXmlHttpResponseHandler", String.valueOf(content));
		// A 204 carries no body, so it is treated as a failure before any parsing.
		if (statusCode == 204) {
			onFailure(statusCode, headers, content, null);
		} else {
			// The catch also takes a NumberFormatException from a non-numeric Cmd or Status and a
			// NullPointerException from null content; each reaches onFailure with a null
			// throwable.
			try {

				FunctionResult result = parseFunction(content);
				if (result==null) {
					onFailure(statusCode, headers, content, null);
				} else {
					handleResult(result);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				onFailure(statusCode, headers, content, null);
			}
		}

	}

	@Override
	public void onFailure(int statuCode, Header[] headers, String content,
			Throwable throwable) {

	}

	public void handleResult(FunctionResult cmdResult) {

	}

	/**
	 * Returns the result at the first closing Function tag;
	 * "<Function><Cmd>3</Cmd><Status>0</Status></Function>" gives cmd 3, status 0 and value null.
	 * Child tags outside a Function are ignored, and a missing Function or a parse error gives
	 * null.
	 */
	public FunctionResult parseFunction(String content) {
		FunctionResult cmdResult=null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		InputStream in = new ByteArrayInputStream(content.getBytes());
		try {
			parser.setInput(in, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("Function".equals(name)) {
						cmdResult = new FunctionResult();
					}
					if (cmdResult != null) {
						if ("Cmd".equals(name)) {
							cmdResult.setCmd(Integer.parseInt(parser
									.nextText()));
						} else if ("Status".equals(name)) {
							cmdResult.setStatus(Integer.parseInt(parser
									.nextText()));
						} else if ("Value".equals(name)) {
							cmdResult.setValue(parser.nextText());
						}else if ("String".equals(name)) {
							cmdResult.setString(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Function".equals(parser.getName())) {
						// return cmdresult 包含cmd 以及status
						return cmdResult;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
