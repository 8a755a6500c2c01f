package com.selrotor.core.io;

import com.selrotor.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A stored JSON request with its target url, retry count and expiry time.
 *
 */

public class JsonRequestItem
		implements IRestrictedFolderItem {
	
	private String jsonData;
	private int retryCount;
	private long expiryTime;
	private long timestamp;
	private int maxRetries;
	private String url;

	static {
		new Logger();
	}

	public JsonRequestItem(String url, String jsonData, long expiryTime) {
		
		
		// The item timestamp defaults to the creation time.
		this(url, jsonData, System.currentTimeMillis(), expiryTime);
	}
	
	public JsonRequestItem(String url, String jsonData, long itemTimestamp, long expiryTime) {
		// Defaults to a limit of 5 retries.
		this(url, jsonData, itemTimestamp, expiryTime, 5);
	}
	
	public JsonRequestItem(String url, String jsonData, long itemTimestamp,
			long expiryTime, int maxRetries) {
		this.url = url;
		this.jsonData = jsonData;
		this.retryCount = 0;

		this.timestamp = itemTimestamp;
		this.expiryTime = expiryTime;
		this.maxRetries = maxRetries;
	}

	/**
	 * Custom deserialization method.
	 * 
	 * @param in
	 *            Input Data stream.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		// Default serialization restores every field, so the retry count carries over across save
		// and load.
		in.defaultReadObject();
	}

	/**
	 * Custom serialization method.
	 * 
	 * @param out
	 *            The output stream to write the serialized data.
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		out.defaultWriteObject();
	}

	/**
	 * Gets the jsonData property
	 * 
	 * @return jsonData
	 */
	public String getJsonData() {
		return this.jsonData;
	}

	/**
	 * Gets the number of retries so far for this item.
	 */
	public int getNumberOfRetries() {
		return this.retryCount;
	}

	/**
	 * Increases the number of retries and return new value..
	 */
	public int increaseNumberOfRetries() {
		// Pre-increment returns the new count. There is no cap here, so callers must check
		// isValid().
		return ++this.retryCount;
	}

	/**
	 * Check that item should be uploaded or removed.
	 * A non-positive retry limit means the number of retries is unlimited.
	 */
	@Override
	public boolean isValid() {
		// Valid only while expiryTime, an absolute epoch-millisecond time, is still ahead. With
		// the default limit of 5, retry counts 0 to 4 pass, and the fifth increase makes the item
		// invalid.
		return (this.expiryTime > System.currentTimeMillis()) &&
				(this.maxRetries <= 0 || this.maxRetries > this.retryCount);
			
	}

	@Override
	public long getItemTimestamp() {
		return this.timestamp;
	}
	
	public String getUrl() {
		return this.url;
	}

}
