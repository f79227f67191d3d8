/*
 * Models one media file reported by the device and builds a list of them from the device's XML
 * listing. parseXml walks the XML with a pull parser and creates one record per File element,
 * filling it from the NAME, FPATH, SIZE and TIME children. Each of these children at once triggers
 * createLocal, createUri or createDate, which derive the type, the local paths, the download URIs
 * and the short date. Download state, progress, request handle and callback are set afterwards
 * through the setters.
 */
package com.quadano.rotor.jingjing.core.bean;

import android.text.TextUtils;
import android.util.Xml;

import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.b.a.c.a.b;
import com.b.a.c.a.e;
import com.b.a.c.a.h;
import com.b.a.c.a.i;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@h(a = "MediaRecord")
public class MediaRecord implements Serializable{
	
	private static final long serialVersionUID = -1243380125603276082L;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_MOVIE = 2;
	@b(a = "fileName") @e
	private String fileName;
	@b(a = "fileRemotePath")
	private String fileRemotePath;
	@b(a = "thumbSrcUri")
	private String thumbSrcUri;
	@b(a = "fileSrcUri")
	private String fileSrcUri;
	@b(a = "fileLocalPath")
	private String fileLocalPath;
	@b(a = "thumbLocalPath")
	private String thumbLocalPath;
	@b(a = "size")
	private String size;
	@b(a = "time")
	private String time;
	@b(a = "date")
	private String date;
	@b(a = "type")
	private int type; 		// jpg 或者mov
	@b(a = "thumbDownloaded")
	private boolean thumbDownloaded;
	/**
	 * Starts at UNDOWNLOAD; createLocal moves it to FINISHED when a local copy already exists on
	 * disk.
	 */
	@b(a = "downloadState")
	private DownloadState downloadState = DownloadState.UNDOWNLOAD;
	@b(a = "downloadProgress")
	private int downloadProgress;
	/**
	 * Transient, so this handle and the callback below are left out of Java serialization and are
	 * null after deserialization.
	 */
	@i
	private transient RequestHandle	requestHandler;
	@i
	private transient AsyncHttpResponseHandler responseCallback;
	
	/**
	 * Takes characters 5 to 9 of time, so a time shaped like YYYY-MM-DD hh:mm:ss gives MM-DD; an
	 * empty or null time gives an empty date.
	 */
	private void createDate() {
		if (TextUtils.isEmpty(time)) {
			date = "";
		} else {
			date = time.substring(5, 10);
		}
	}
	
	/**
	 * Picks the type from the last three characters of the name, ignoring case: jpg goes to the
	 * images folder and mov to the videos folder, and both put their thumbnail in the thumbnail
	 * folder under the same name. File.getName strips any directory part of fileName. Other
	 * extensions leave type and paths unchanged.
	 */
	private void createLocal() {
		if (!TextUtils.isEmpty(fileName)) {
			String str = fileName.substring(fileName.length() - 3);
			String localName = new File(fileName).getName();
			if (str.equalsIgnoreCase("jpg")) {
				type = MEDIA_TYPE_IMAGE;
				fileLocalPath = StoragePaths.externalDir + "/quadano/drone/images/" + localName;
				thumbLocalPath = StoragePaths.externalDir + "/quadano/drone/thumbnail/" + localName;
				
			} else if (str.equalsIgnoreCase("mov")) {
				type = MEDIA_TYPE_MOVIE;
				fileLocalPath = StoragePaths.externalDir + "/quadano/drone/videos/" + localName;
				thumbLocalPath = StoragePaths.externalDir + "/quadano/drone/thumbnail/" + localName;
			}
			// A file that is already on disk counts as downloaded.
			if (FileUtils.isFileExists(fileLocalPath)) {
				downloadState = DownloadState.FINISHED;
			}
		}		
	}
	
	private void createUri() {
		if (!TextUtils.isEmpty(fileRemotePath)) {
			// The regex "\\\\" matches one literal backslash.
			fileSrcUri = "http://"+com.quadano.rotor.jingjing.core.dialog2.HttpWorker.DEVICE_HOST+"/"+fileRemotePath.substring(3).replaceAll("\\\\", "/");
			thumbSrcUri = fileSrcUri+"?custom=1&cmd=4001";
		}
	}
	
	/**
	 * Returns null for empty input. Each derived field depends only on its own tag, so the order
	 * of children inside File does not matter. Tags outside any File element are ignored.
	 */
	public static ArrayList<MediaRecord> parseXml(String aXml) {
		
		if (TextUtils.isEmpty(aXml)) {
			return null;
		}
		
		XmlPullParser xmlPull = Xml.newPullParser();
		ByteArrayInputStream bIs = new ByteArrayInputStream(aXml.getBytes());
		ArrayList<MediaRecord> recordList = null;
		try {
			xmlPull.setInput(bIs, "UTF-8");
			int eventType = xmlPull.getEventType();
			MediaRecord mediaEntity = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT first, so the list exists before any File
					// element closes.
					recordList = new ArrayList<MediaRecord>();
					break;
				case XmlPullParser.START_TAG:
					String value = xmlPull.getName();
					if ("File".equals(value)) {
						mediaEntity = new MediaRecord();
					}
					if (mediaEntity != null) {
						if ("NAME".equals(value)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, which the following next call then moves past.
							mediaEntity.setFileName(new String(xmlPull.nextText()));
							mediaEntity.createLocal();
						} else if ("FPATH".equals(value)) {
							mediaEntity.setFileRemotePath(new String(xmlPull.nextText()));
							mediaEntity.createUri();
						} else if ("SIZE".equals(value)) {
							mediaEntity.setSize(new String(xmlPull.nextText()));
						} else if ("TIME".equals(value)) {
							mediaEntity.setTime(new String(xmlPull.nextText()));
							mediaEntity.createDate();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("File".equals(xmlPull.getName())) {
						// The record is added only when its File element closes, then cleared so
						// stray child tags are ignored until the next File.
						recordList.add(mediaEntity);
						mediaEntity = null;
					}
					break;
				}
				eventType = xmlPull.next();
			}

		} catch (XmlPullParserException e) {
			// On a parse or read error the loop stops and the records finished so far are
			// returned; if setInput itself fails, the result is null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return recordList;
	}
	
	public String getDate() {
		return date;
	}
	
	public int getDownloadProgress() {
		return downloadProgress;
	}
	
	public DownloadState getDownloadState() {
		return downloadState;
	}
	
	public String getFileLocalPath() {
		return fileLocalPath;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getFileRemotePath() {
		return fileRemotePath;
	}
	
	public String getFileSrcUri() {
		return fileSrcUri;
	}
	
	/**
	 * Readable summary of the record's fields.
	 */
	public String getJsonString() {
		// Values are appended unquoted and null shows as the text null, so the result is not
		// strict JSON. Date, download state and progress are not included.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("filename:").append(fileName).append(", ");
		buffer.append("fileRemotePath:").append(fileRemotePath).append(", ");
		buffer.append("thumbSrcUri:").append(thumbSrcUri).append(", ");
		buffer.append("fileSrcUri:").append(fileSrcUri).append(", ");
		buffer.append("fileLocalPath:").append(fileLocalPath).append(", ");
		buffer.append("thumbLocalPath:").append(thumbLocalPath).append(", ");
		buffer.append("size:").append(size).append(", ");
		buffer.append("time:").append(time).append(", ");
		buffer.append("type:").append(type).append(", ");
		buffer.append("thumbDownloaded:").append(thumbDownloaded);
		buffer.append("}");
		return buffer.toString();
	}
	
	public RequestHandle getRequestHandler() {
		return requestHandler;
	}
	
	public AsyncHttpResponseHandler getResponseCallback() {
		return responseCallback;
	}
	
	public String getSize() {
		return size;
	}
	
	public String getThumbLocalPath() {
		return thumbLocalPath;
	}
	
	public String getThumbSrcUri() {
		return thumbSrcUri;
	}
	public String getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
	public boolean isThumbDownloaded() {
		return thumbDownloaded;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}
	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileRemotePath(String fileRemotePath) {
		this.fileRemotePath = fileRemotePath;
	}
	public void setFileSrcUri(String fileSrcUri) {
		this.fileSrcUri = fileSrcUri;
	}

	public void setRequestHandler(RequestHandle requestHandler) {
		this.requestHandler = requestHandler;
	}
	public void setResponseCallback(AsyncHttpResponseHandler responseCallback) {
		this.responseCallback = responseCallback;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setThumbDownloaded(boolean thumbDownloaded) {
		this.thumbDownloaded = thumbDownloaded;
	}
	public void setThumbLocalPath(String thumbLocalPath) {
		this.thumbLocalPath = thumbLocalPath;
	}
	public void setThumbSrcUri(String thumbSrcUri) {
		this.thumbSrcUri = thumbSrcUri;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
