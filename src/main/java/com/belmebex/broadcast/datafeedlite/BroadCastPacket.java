package com.belmebex.broadcast.datafeedlite;

import com.dratevan.DFC.StringTokenizer;

import java.util.Enumeration;
import java.util.Vector;

/** <P>This class contains functions which can be used to interpret the BroadCast Packet.
 * It has functions which interprets the broadCast packet and functions which can access the 
 * elements of the BroadCast Packet individually. 
 */
public class BroadCastPacket
{
	/**
	 * Index 0 holds the message number and indexes 1 onward hold the "~"-separated fields; the
	 * length is fixed by the constructor.
	 */
	public String broadCast[];
	private Vector strVec=new Vector();
	//counts of received broadcasts are kept in the diagnostic object
	private DiagnosticInfo diagnostic;
	private Enumeration mainToken;
	public BroadCastPacket(DiagnosticInfo diag,int noOfFields)
	{
		diagnostic=diag;
		broadCast=new String[noOfFields];
	}
	//this  function interprets the broadCast 
	public BroadCastPacket InterpretBroadCast(StringTokenizer token)
	{	
		String temp = token.nextToken().trim(); // will contain the string token
				if(temp != null)
			 	{
			 		// the part before the first " " is the message number, the rest is split on "~"
			 		
			 			broadCast[0] = temp.substring(0,temp.indexOf(" "));
			 			// The text must contain a space, or indexOf returns -1 and substring
			 			// throws. The remainder keeps its leading space, which the trim below
			 			// removes.
			 			mainToken = new StringTokenizer(temp.substring(temp.indexOf(" ")),"~");						
			 	
			 	}
				int i=1;
				while(mainToken.hasMoreElements())
		    	{
					// Throws ArrayIndexOutOfBoundsException if there are more fields than
					// noOfFields - 1.
					broadCast[i] = ((String)mainToken.nextElement()).trim();
					i++;				
			    }
				// Only a packet parsed without an exception is counted.
				diagnostic.broadcastPacketRecvd();
				return this;
	}
	//class funcntions to access broadcast elements
		
		public String getMessageNo()
		{
			return new String(broadCast[0]).trim();
		}
			
		public String getDateTime()
		{
			return new String(broadCast[1]+":"+broadCast[2]).trim();
		}

		public String getMessage()
		{
			return new String(broadCast[3]).trim();
		}
		public String getValues(int fNo)
		{
			try	
			{
				return (broadCast[fNo] == null) ? "" : broadCast[fNo].trim();
			}
			catch(ArrayIndexOutOfBoundsException e)
			{ 
				// An out-of-range index returns this text instead of throwing.
				return new String("Invalid field index");
			}
		}
		public String getValues(String fName)
		{
			if (fName.equalsIgnoreCase("MsgNo"))
				return getMessageNo();
			else if (fName.equalsIgnoreCase("MsgText"))
				return getMessage();
			else if (fName.equalsIgnoreCase("Date") || fName.equalsIgnoreCase("Time") 
				|| fName.equalsIgnoreCase("DateTime"))
				return getDateTime();
			else
				return "";
		}
		
		/**
		 * Rebuilds the packet as number, space, "~"-joined fields, then "^". For example
		 * {"7","a","b"} gives "7 a~b^". Unfilled slots print as "null".
		 */
		public String getOptimizedString()
		{
			String tmp = broadCast[0]+" ";
			for(int i=1;i<broadCast.length;i++)
			{
				tmp=tmp+broadCast[i];
				if(i<broadCast.length-1)
					tmp=tmp+"~";
			}
			tmp=tmp+"^";
			return tmp;
		}	
	}
