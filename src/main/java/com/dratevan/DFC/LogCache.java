/*
 * Keeps three in-memory log lists in a lazily created singleton. The general and exception lists
 * grow without limit, while the recycled list keeps only the newest entries.
 */
package com.dratevan.DFC;

import java.util.Date;
import java.util.Vector;

public class LogCache {
	private static LogCache instance;
	private Vector loggingMessages = new Vector();
	private Vector recycledLogs = new Vector();
	private Vector exceptionLogs = new Vector();
	private int currentCount; 
	private int recycleCOUNT = 20;
	
	public Vector getLoggingMessages() {
		return loggingMessages;
	}

	public void setLoggingMessages(Vector loggingMessages) {
		this.loggingMessages = loggingMessages;
	}
	
	

	public Vector getRecycledLogs() {
		return recycledLogs;
	}

	public void setRecycledLogs(Vector recycledLogs) {
		this.recycledLogs = recycledLogs;
	}
	
	

	public Vector getExceptionLogs() {
		return exceptionLogs;
	}

	public void setExceptionLogs(Vector exceptionLogs) {
		this.exceptionLogs = exceptionLogs;
	}

	public static LogCache getInstance(){
		if(instance == null){
			instance = 	new LogCache();
		}
		return instance;
	}
	
	
	public void addLog(String logMessage){
		loggingMessages.addElement(logMessage);
	}
	
	/**
	 * currentCount is never reset, so once more than 20 entries have been added, each add drops
	 * the oldest. For example, the 21st add makes 21 entries and then removes index 0, leaving 20.
	 */
	public void addRecycledLogs(String logMessage){
		recycledLogs.addElement(logMessage);
		currentCount ++;
		if(currentCount > recycleCOUNT)
			recycledLogs.removeElementAt(0);
	}
	
	public void addExceptionLog(String logMessage){
		exceptionLogs.addElement(logMessage);
	}
	
	

	public long extractCurrentTime(){
		return new Date().getTime();
	}

	
	
	
}
