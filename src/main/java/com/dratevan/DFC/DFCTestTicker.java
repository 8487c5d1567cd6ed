package com.dratevan.DFC;

import java.util.Date;

/**
 * Watchdog thread. It adds 1 to DFCEstablishment.nCounter every second and calls tryConnect once
 * the count passes 10.
 */
public class DFCTestTicker implements Runnable {
  volatile boolean m_bRunning;


  //--------------------------------------------------------------------------
  // Constructor
  DFCTestTicker() {
    m_bRunning = true;
  }

  //--------------------------------------------------------------------------
  // breakThread
  //--------------------------------------------------------------------------
  // 1. 멤버변수를 조작하여 스레드를 종료시키도록 한다.
  //    이러한 처리에 있어서는 무한루프의 탈출조건은 최대한 특정조건에
  //    따른 판단하에서 처리를 되돌려주도록 한다.
  void breakThread() {
    m_bRunning = false;
  }

  //--------------------------------------------------------------------------
  // run  :  Thread method
  //--------------------------------------------------------------------------
  // 1. 어플잉 실행된 직후에 이 함수를 호출해준다.
  public void run() {
    while( m_bRunning ) {
      try {
    	  Thread.sleep(1000);
      } catch( InterruptedException e ) {
        e.printStackTrace();
      }

      // The counter is reset on every quote; after ten quiet seconds, try to reconnect
      DFCEstablishment.nCounter++; 
      // Fires on the 11th tick without a quote, then starts over. After the retry limit is used
      // up, tryConnect returns at once, so this only logs.
      if (DFCEstablishment.nCounter > 10 ){
    	  Date current = new Date(System.currentTimeMillis());
    	  LogCache.getInstance().addRecycledLogs("DFC Not Responding at " + current);
    	  
    	  // Needs the instance created through getInstance(JSONObject).
    	  DFCEstablishment.getInstance().tryConnect();
    	  DFCEstablishment.nCounter = 0;
      }
    }
  }
}
