/*
 * Decodes binary market-feed packets into string field values and merges them into shared quote
 * rows. quoteArrived and mdepthArrived read a common header from the ByteBuffer: source, packet
 * type, timestamp, scrip code and, for F&O services, a SID block. They map source, service and
 * type to an exchange name with getExchange, whose layout in structureMap sets the order in which
 * getValue consumes the remaining bytes. Quote packets then go through updateQuoteTable, which
 * finds or creates the UMCData and QuotePacket, copies the fields, derives %Change, Trend, TTV and
 * F&O attributes, and adds new rows to the InterpretQuotes table; depth packets go to
 * InterpretMDepth. setFieldReference must be called before setStructureMap, and because parsing
 * state sits in fields, one packet is processed at a time.
 */
package com.belmebex.broadcast.datafeedlite.binary;

import com.belmebex.broadcast.datafeedlite.DiagnosticInfo;
import com.belmebex.broadcast.datafeedlite.FeedReader;
import com.belmebex.broadcast.datafeedlite.InterpretMDepth;
import com.belmebex.broadcast.datafeedlite.InterpretQuotes;
import com.belmebex.broadcast.datafeedlite.QuotePacket;
import com.belmebex.broadcast.datafeedlite.UMCData;
import com.dratevan.DFC.ByteBuffer;
import com.dratevan.DFC.LogCache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>This class is an interface between the byte stream comming in and the application plugged on the connectivity lite poured
 * out of it.</p>
 * <p>Its the responsibility of this class to convert the incoming bytes to <code>String</code>s depending upon the byte stream
 * <code>specification</code>  </p>
 */
public class InterpretBinaryPacket {

    /**
     * holds byte array to be referenced      
     */
    private ByteBuffer packetBuffer = null;


    /**
     * Maps upper-cased field names to QuotePacket column numbers; updateQuoteFieldReferences
     * copies these into each structure row, and the TTV calculation looks up TTQ and
     * WEIGHTEDAVERAGE here.
     */
    private Hashtable fieldReference;

    private Hashtable packetReference;

    /**
     * UMCData entries keyed as source number, "!" and trimmed scrip code; updateQuoteTable reads
     * it and creates a fresh UMCData when a key is absent.
     */
    private Hashtable UMCReference;

    /**
     * Holds mapping between source number and it source name  
     */
    protected Hashtable sourceReference;

    /**
     * Looked up with the source number as a String key to name the source of a UMCData that
     * UMCReference does not hold.
     */
    protected Hashtable revSourceReference;

    /**
     * service number of the incoming packet
     */
    private byte service;

    /**
     * source number to depicts which exchange data has arrived
     */
    private byte source;
    /**
     * Packet type byte from the header; it picks the exchange layout in getExchange and decides
     * whether updateQuoteTable writes the derived fields.
     */
    private byte packetType;

    /**
     * Scrip code of the current packet, read as a length-prefixed string; part of both the
     * UMCReference key and the quote table key.
     */
    private String scripCode;
    /**
     * Series identifier built by readSID and upper-cased; for futures and options it is appended
     * to the quote table key after "~".
     */
    private String SID;
    /**
     * Exchange name to Object[][] layout, each row holding {name, data type, column number, last
     * value} at the FLD* indexes; the row order must match the byte order of the packet body.
     */
    private Hashtable structureMap = null;
    private DiagnosticInfo diagnostics;
    private Hashtable quoteTable;
    private InterpretQuotes iQuotes;

    /**
     * Column indexes inside each layout row, used by structureMap rows and calcStruct alike.
     */
    private static final int FLDNAME = 0;
    private static final int FLDDATATYPE = 1;
    private static final int FLDREFNO = 2;
    private static final int FLDVALUE = 3;

    /**
     * Data type codes stored in a layout row's type column; getValue switches on them to choose
     * how many bytes to read and how to format them.
     */
    private static final int BYTE = 1;
    private static final int SHORT = 2;
    private static final int INT = 3;    
    private static final int FLOAT = 4;
    private static final int LONG = 7;
    private static final int DOUBLE = 8;

    private static final int CHAR = 10;
    private static final int DATE = 11;
    /**
     * Derived fields in a fixed row order: quoteArrived and readSID write Instrument, OptionType
     * and ExpiryDate by index 2, 3 and 4, so reordering rows breaks those writes.
     */
    private Object [][] calcStruct;

    /**
     * This has two diffrent values <br>
     * 1. F : Future Scrip <br>
     * 2. O : Option Scrip <br>
     */
    private String [] fANDo = { "", "F", "O" };

    /**
     * Indexed directly by the option type byte in readSID; index 0 is the placeholder "XX", which
     * is also written for futures.
     */
    private String [] optionTypes = { "XX","CA", "CE", "PA", "PE" };
    private String optionT = "XX";

    /**
     * Indexed by month minus one in getExpiryDate, so a month of 0 or above 12 throws.
     */
    private String [] months = { "Jan",
        "Feb",
        "Mar",
        "Apr",
        "May",
        "Jun",
        "Jul",
        "Aug",
        "Sep",
        "Oct",
        "Nov",
        "Dec" };
    /**
     * Indexed by the instrument byte read after the SID for FANDOQUOTE packets; a byte of 7 or
     * more throws and the packet is reported as bad.
     */
    private String [] instrument = { "", "FUTSTK", "FUTIDX", "OPTSTK", "OPTIDX", "COM", "FUTCOM" };

    /**
     * LTP held in the layout before the current packet overwrote it, or -1 when there was none;
     * updateQuoteTable compares it with the new LTP to set Trend and then resets it to -1.
     */
    private float lastLTP = 0.0f;
    /**
     * Packet timestamp formatted by getDate; stored as the DATESTAMP field of the quote and passed
     * on with depth packets.
     */
    private String date = null;
    /**
     * Set only for FANDOQUOTE packets and cleared at the end of updateQuoteTable or on a failed
     * packet, so a futures key is never left set for the next quote.
     */
    private boolean isFutureScrip = false;

    /**
     * This is a String constant which is used to represent the future
     * Scrips in the UMC
     */
    private static final String FUTURESDELIMITER = "~";

    public int noOfFields;
    /**
     * This boolean represents whether the current Quote arrived is 
     * that of Currency or A Derivative Scrip (Which are generally Quoted in Paise)
     */
    private static boolean isCashDerivative = false;
    /**
     * Object to InterpretMDepth 
     */
    private InterpretMDepth mDepth = null;

    /**
     * Number of decimal places every scaled value and derived figure is rounded to through
     * roundToNumOfDigits.
     */
    private static int roundOffDigitsLength=2;

    /**
     * Creates the interpreter and initializes the member variables related to
     * parsing and dealing with the byte[] recvd from the server <br>
     *               
     * @param umcRef               
     */
    public InterpretBinaryPacket( Hashtable umcRef ) {
        // Each calcStruct row starts with column -1, so nothing derived is written until
        // updateQuoteFieldReferences resolves the names against fieldReference.
        try {
        	//Object [][] count=<Name,DataType,FieldRefNo,Value>
            calcStruct = new Object[][] {
                               { "%Change", new Integer( FLOAT ), new Integer(-1), "" },
                                { "Trend", new Integer( CHAR ), new Integer(-1), "" },
                                { "Instrument", new Integer( BYTE ), new Integer(-1), "" },
                                { "OptionType", new Integer( CHAR ), new Integer(-1), "" },
                                { "ExpiryDate", new Integer( INT ), new Integer(-1), "" },
                                { "TTV", new Integer( DOUBLE ), new Integer(-1), "" }
                            };

            UMCReference = umcRef;
        } catch ( Exception e ) {
        	LogCache.getInstance().addExceptionLog(e.getMessage()+": InterpretBinaryPacket / InterpretBinaryPacket()");}
    }

    /**
     * This method is used to convert the bytes to a String
     */
    private String readChars() throws Exception {
    	try
    	{	
    		// The first byte is a signed length; zero or negative (a raw length above 127) yields
    		// an empty string and consumes no further bytes.
    		String str = "";
        	byte [] temp = null;
        	int len = packetBuffer.get();	        
        	if( len < 1 ){
        		return str;
        	}
    	
        	temp = new byte[ len ];
        	for( int i = 0; i < len; i++ ) {
        		temp[ i ] = packetBuffer.get();
        	}
        	// Decodes with the platform default charset; any failure, including running off the
        	// buffer, is rethrown with a generic message and the cause is dropped.
        	return new String( temp, 0, len );
    	}
    	catch(Exception ex)
    	{
    		throw new Exception("reading bytes from the invalid byte buffer");
    	}
    }


    /**
     * Reads the SID fields above the "TL" packet.
     * @throws Exception 
     */
    public String readSID() throws Exception {
        String tmp = "";
        String sid = "";

        // The first byte indexes fANDo: 1 gives "F", 2 gives "O" and 0 gives "", which falls
        // through to the null return below.
        tmp = fANDo[ packetBuffer.get() ];

        byte mORw = packetBuffer.get();

        // The high bit of this byte marks a weekly series; the shifts clear that bit and keep the
        // low seven. For 0x83: shifted left and cast to byte it is 0x06, shifted right it is 3,
        // giving "F:3-Week".
        if( ( mORw & 0x80 ) != 0 ) {
            mORw = (byte) ( ( mORw & 0xFF ) << 1 );
            mORw = (byte) ( ( mORw & 0xFF ) >>> 1 );

            sid = tmp + ":" + mORw + "-Week";
        } else {
            mORw = (byte) ( ( mORw & 0xFF ) << 1 );
            mORw = (byte) ( ( mORw & 0xFF ) >>> 1 );

            sid = tmp + ":" + mORw + "-Mon";
        }

        if( tmp.equalsIgnoreCase( "F" ) ) {
            calcStruct[ 3 ][ FLDVALUE ] = "XX";
            return sid;
        } else if( tmp.equalsIgnoreCase( "O" ) ) {
            // Options carry an extra option type byte followed by a scaled strike price, so these
            // reads must stay in this order.
            tmp = optionTypes[ packetBuffer.get() ];

            calcStruct[ 3 ][ FLDVALUE ] = tmp;

            String floatValue = getValue( FLOAT );
            float strikePrice;
            if(floatValue != null && !floatValue.equals("null") && floatValue.length() > 0 ) {
            	strikePrice = Float.parseFloat(floatValue);
            } else {
            	strikePrice = 0.0f;
            }
            // A whole strike is printed without decimals: 1050.0 gives "O:2-Mon:CE:1050", while
            // 1050.5 keeps ":1050.5".
            if( strikePrice != (int) roundToNumOfDigits(strikePrice,roundOffDigitsLength)) {
                sid = sid + ":" + tmp + ":" + strikePrice;
            } else {
                sid = sid + ":" + tmp + ":" + (int) roundToNumOfDigits(strikePrice,roundOffDigitsLength);
            }

            return sid;
        }

        // A null here makes the caller's toUpperCase throw, and that packet is then counted as
        // bad.
        return null;
    }

    /**
     * This method extracts the required attributes for the given exchange<br>
     * from the incomming byte stream<br>
     * 
     * @param exchange
     * @return boolean
     */
    private boolean interpretQuotePacket( String exchange ) {
    	Object [][] structure = null;
    	// When the exchange has no layout, the loop reads nothing and the method still returns
    	// true.
    	if( exchange != null && packetBuffer != null ) {
            structure = ( Object [][] ) structureMap.get( exchange );
            try {
            	/*
            	 * Note: in structure 
            	 *  1)LTP is compulsary field for before calculating change so a pre-condition is applied
            	 *  2)Depended fields like chnage ,trend ,insxrument,optiontype and expirydate are calculated and set in updateQuoteTable() method 
            	 * 
            	 */
                for( int i = 0; structure != null && i < structure.length; i++ ) {
                    // Each row is read in turn from the shared buffer, so the row order must
                    // mirror the packet body exactly.
                    Object [] inStruct = structure[ i ];
                 try{
                	// keep the previous LTP (still held in inStruct[FLDVALUE]) for calculating the trend
                	if(inStruct!=null&&inStruct[FLDNAME]!=null&&!((String)inStruct[FLDNAME]).equals("null")&&((String)inStruct[FLDNAME]).length()>0
                			&&inStruct[FLDVALUE]!=null&&!((String)inStruct[FLDVALUE]).equals("null")&&((String)inStruct[FLDVALUE]).length()>0&&((String)inStruct[FLDNAME]).equalsIgnoreCase("LTP"))
                		lastLTP = Float.parseFloat(((String)inStruct[FLDVALUE]));
                	else if(((String)inStruct[FLDNAME]).equalsIgnoreCase("LTP"))
                		lastLTP=-1.0f;
                	}catch(NumberFormatException nfe)
                	{LogCache.getInstance().addExceptionLog(nfe.getMessage()+": InterpretBinaryPacket / interpretQuotePacket()");nfe.printStackTrace();lastLTP=-1.0f;}
                    // The row's value is overwritten in place, so the layout always holds the most
                    // recent packet's values for that exchange.
                    inStruct[ FLDVALUE ] = getValue( ((Integer) inStruct[ FLDDATATYPE ]).intValue() );                    
                }
            } catch ( Exception exce ) {exce.printStackTrace(); diagnostics.badPacketRecvd(); return false; }
            return true;
        }
        diagnostics.badPacketRecvd();
        return false;
    }

    /**
     * Reads one value from packetBuffer by type code and returns its text, or "" when it equals
     * the -128 marker, or null for an unknown code. BYTE, SHORT, INT and LONG are printed as
     * integers; FLOAT and DOUBLE are scaled integers, and CHAR and DATE defer to readChars and
     * getDate.
     */
    public String getValue( int dType ) throws Exception {
        long val = -128;
        
        switch( dType ) {
            case BYTE:
                val = packetBuffer.get();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case SHORT:
                val = packetBuffer.getShort();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case INT:
                val = packetBuffer.getInt();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case FLOAT:
                float floatVal = -128;
                if( isCashDerivative ) {
                    // Source 13 prices use four implied decimals, others two: a raw int of 12345
                    // gives 1.2345 here and 123.45 below, each then rounded to
                    // roundOffDigitsLength places.
                    floatVal = packetBuffer.getInt() / 10000f;
                    if( floatVal != -128 )
                    	return String.valueOf(roundToNumOfDigits(floatVal,roundOffDigitsLength));
                    else
                        return "";
                } else {
                    // The marker check runs on the scaled value, and the float is widened to
                    // double for rounding: 123.45f reads as 123.44999694824219 and rounding turns
                    // it back into 123.45.
                    floatVal = packetBuffer.getInt() / 100f;
                    if( floatVal != -128 )
                        return String.valueOf(roundToNumOfDigits(floatVal,roundOffDigitsLength));
                    else
                        return "";
                }

            case LONG:
                val = packetBuffer.getLong();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case DOUBLE:
                double doubleVal = -128;
                if( isCashDerivative ) {
                    doubleVal = packetBuffer.getLong() / 10000d;
                    if( doubleVal != -128 )
                    	return String.valueOf(roundToNumOfDigits(doubleVal,roundOffDigitsLength));
                    else
                        return "";
                } else {
                    doubleVal = packetBuffer.getLong() / 100d;
                    if( doubleVal != -128 )
                        return String.valueOf(roundToNumOfDigits(doubleVal,roundOffDigitsLength));
                    else
                        return "";
                }

            case CHAR:
                return readChars();
            case DATE:
                // The eight-byte timestamp is decoded by decimal digits in getDate rather than as
                // epoch time.
                return getDate( packetBuffer.getLong() );
        }
        return null;
    }

    /**
     * This method accepts attributes of predetermined dataType and
     * returns the value carried by it
     * @param dType
     * @param buffer
     * @return String
     * @throws Exception
     */
    public static String getValue( int dType, ByteBuffer buffer ) throws Exception {
        // Works like the instance getValue on a caller-supplied buffer, but has no CHAR or DATE
        // case, so those codes return null without reading anything.
        long val = -128;
        switch( dType ) {
            case BYTE:
                val = buffer.get();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case SHORT:
                val = buffer.getShort();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case INT:
                val = buffer.getInt();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case FLOAT:
                float floatVal = -128;
                if( isCashDerivative ) {
                    floatVal = buffer.getInt() / 10000f;
                    if( floatVal != -128 )
                    	return String.valueOf(roundToNumOfDigits(floatVal,roundOffDigitsLength));
                    else
                        return "";
                } else {
                    floatVal = buffer.getInt() / 100f;
                    if( floatVal != -128 )
                        return String.valueOf(roundToNumOfDigits(floatVal,roundOffDigitsLength));
                    else
                        return "";
                }

            case LONG:
                val = buffer.getLong();
                if( val != -128 )
                    return String.valueOf( val );
                else
                    return "";

            case DOUBLE:
                double doubleVal = -128;
                if( isCashDerivative ) {
                    // Scaling uses the same four or two implied decimals, decided by the shared
                    // static isCashDerivative that the last packet on any instance set.
                    doubleVal = buffer.getLong() / 10000f;
                    if( doubleVal != -128 )
                    	return String.valueOf(roundToNumOfDigits(doubleVal,roundOffDigitsLength));
                    else
                        return "";
                } else {
                    doubleVal = buffer.getLong() / 100f;
                    if( doubleVal != -128 )
                        return String.valueOf(roundToNumOfDigits(doubleVal,roundOffDigitsLength));
                    else
                        return "";
                }
        }
        return null;
    }


    /**
     * Splits a decimal-packed day, month and two-digit year: the last two digits are the year, the
     * next two the month, the rest the day, giving "dd-Mon-yy".
     */
    private String getExpiryDate( int date ) {
        int year = date % 100;
        date /= 100;

        int month = date % 100;
        date /= 100;

        int day = date;
        return formatString( day ) + "-" + months[ month - 1 ] + "-" + formatString( year );
    }

    /**
     * Peels two decimal digits at a time from the right for second, minute, hour, day and month,
     * leaving the year, and formats them as dd/MM/year HH:mm:ss.
     */
    private String getDate( long date ) {
        int second = (int) ( date % 100 );
        date /= 100;

        int min = (int) ( date % 100 );
        date /= 100;

        int hour = (int) ( date % 100 );
        date /= 100;

        int day = (int) ( date % 100 );
        date /= 100;

        int month = (int) ( date % 100 );
        date /= 100;

        int year = (int) ( date );
        return formatString( day ) + "/" + formatString( month ) + "/" + year + " " + formatString( hour ) + ":" + formatString( min ) + ":" + formatString( second );
    }


    /**
     * Pads 0 to 9 with a leading zero; negatives and values of 10 or more print as they are.
     */
    private String formatString( int no ) {
        if( no < 10 && no > -1 )
            return "0" + no;
        else
            return String.valueOf( no );
    }

    /**
     * Updates the quote table with the values of the arrived packet
     * and the fields calculated from them.
     * @param exchange
     * @return UMCData
     */
    public UMCData updateQuoteTable( String exchange ) {
        UMCData umcData = null;
        QuotePacket quotePacket = null;
        boolean newQuote = false;//this will be used to decide when the new row is inserted in the table

        // The UMCData lookup uses the raw scrip code, while the quote table key below uses the UMC
        // of the found or created UMCData.
        String tmp = source + "!" + scripCode.trim();

        float decLTP = 0.0f, decClose = 0.0f, change = 0.0f;
        String strLTP = "", strClose = "", trend = "";
        if( ( umcData = (UMCData) UMCReference.get( tmp ) ) == null ) {
            String sourceName = (String) revSourceReference.get( String.valueOf( source ) );
            umcData = new UMCData( source, sourceName, scripCode, scripCode, scripCode, scripCode );
        }

        // Futures and options keys add "~" and the SID so each series of one scrip gets its own
        // QuotePacket; the same key is rebuilt when a new row is inserted.
        tmp = source + "!" + umcData.getUMC().toUpperCase();
        if( isFutureScrip && SID != null ) {
            tmp += FUTURESDELIMITER + SID;
            umcData.setFANDO( true );
            umcData.setSID( SID );
        } else {
            umcData.setFANDO( false );
            umcData.setSID( null );
        }

        // Only a missing quote creates a new QuotePacket; newQuote defers its insertion to the
        // synchronized block at the end.
        if( ( quotePacket = (QuotePacket) iQuotes.getQuoteTable().get( tmp ) ) == null ) {
            newQuote = true;
            umcData.setQp( new QuotePacket( InterpretQuotes.numberOfFields ) );
            quotePacket = umcData.getQp();
            quotePacket.setFieldValue( QuotePacket.SCRIPCODE, scripCode );
        }
        quotePacket.setFieldValue( QuotePacket.DATESTAMP, date );

        umcData.setQp(quotePacket);

        Object [][] structure = (Object [][]) structureMap.get( exchange );

        // Copies every field with a resolved column into the QuotePacket and captures this
        // packet's LTP and Close text for the derived fields.
        for( int i = 0; i < structure.length; i++ ) {
        	Object [] innerStruct = structure[ i ];
            //update unique fields with LTP <CLOSE>
        	if(((String)innerStruct[ FLDNAME ]).equalsIgnoreCase("LTP"))
        		strLTP = (String)innerStruct[ FLDVALUE ];
        	
        	if(((String)innerStruct[ FLDNAME ]).equalsIgnoreCase( "Close" )) {
                strClose = (String) innerStruct[ FLDVALUE ];
                // An empty Close, which getValue returns for a -128 marker, falls back to the
                // value the QuotePacket already holds for that column.
                if (strClose == "") {
                 strClose = quotePacket.getPreviousValue( (Integer) innerStruct[ FLDREFNO ] );
                }
            }
            //updates all fields of quote packet
            if( ( ( (Integer) innerStruct[ FLDREFNO ] ).intValue() ) != -1 )
            	quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), ( (String) innerStruct[ FLDVALUE ] ) );
        }

        try {
        // calculation of %Chng and Trend
            if(strLTP!=null&&!strLTP.equals("null")&&strLTP.length()>0&&strClose!=null&&!strClose.equals("null")&&strClose.length()>0)
            {
            	decLTP = Float.parseFloat( strLTP );
                decClose = Float.parseFloat( strClose );
                try{
                    // LTP 105 and Close 100 give ((105 - 100) / 100) * 100 = 5.0. Float division
                    // by zero does not throw: a Close of 0 with positive LTP yields +Infinity,
                    // which is reset to 0.
                    change =( ( decLTP - decClose )/decClose )* 100f;//change=(( currentLtp - preClose)/preClose)*100
                    if(change==Float.POSITIVE_INFINITY)
                    	change=0.0f;
                    change=(float) roundToNumOfDigits(change,roundOffDigitsLength);                   
                   }
                   catch(ArithmeticException e)
                   {
                   	change=0.0f;
                   }
                   catch(NumberFormatException ne)
                   {
                   	LogCache.getInstance().addExceptionLog(ne.getMessage()+": InterpretBinaryPacket / updateQuoteTable()");change=0.0f;
                   }
            }
            
            //dealing with trend: compare with the last LTP
                if(lastLTP!=-1.0f)
                	{ if (lastLTP > decLTP ) trend = "-";
                      else if( lastLTP < decLTP )trend = "+";
                	}
                
        }catch(NumberFormatException nFE){LogCache.getInstance().addExceptionLog(nFE.getMessage()+": InterpretBinaryPacket / updateQuoteTable()");}

        // Derived fields are written only for QUOTES and INDICES packets of type 0 or 1, or
        // FANDOQUOTE packets of type 0, 1 or 5.
        if( ( ( service == FeedReader.QUOTES ) && ( packetType < 2 ) ) || ( ( service == FeedReader.FANDOQUOTE ) && ( ( packetType < 2 ) || ( packetType == 5 ) ) ) || ( service == FeedReader.INDICES && packetType < 2 ) ) {
            for( int i = 0; i < calcStruct.length; i++ ) {
            	Object [] innerStruct = calcStruct[ i ];

                if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "%Change" ) ) {
                    quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), String.valueOf(roundToNumOfDigits(change,roundOffDigitsLength)));
                }
                if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "Trend" ) ) {
                    quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), trend );
                }

                if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "TTV" ) ) {
                	try{
                		//TTV (Total Turn Over) = TTQ (Total Traded Quantity) * Weighted Average Price
                		int ttq=Integer.parseInt(quotePacket.getCurrentValue( Integer.parseInt((fieldReference.get("TTQ")).toString())));
                		float wa=Float.parseFloat(quotePacket.getCurrentValue( Integer.parseInt((fieldReference.get("WeightedAverage".toUpperCase())).toString())));
                		float ttv=wa*ttq;
                		if(ttv!=0.0f)
                			quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), String.valueOf(roundToNumOfDigits(ttv,roundOffDigitsLength)));
                		else
                			quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), "");
                	}catch(NumberFormatException ne)
                	{LogCache.getInstance().addExceptionLog(ne.getMessage()+": InterpretBinaryPacket / updateQuoteTable()");}
                	catch(NullPointerException e){}
                }
                // These values were set in calcStruct by quoteArrived and readSID for the current
                // packet, so only F&O quotes write them.
                if( isFutureScrip ) {
                    if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "Instrument" ) ) {
                        quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), (String)innerStruct[ FLDVALUE ] );
                    }
                    if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "OptionType" ) ) {
                        quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), (String)innerStruct[ FLDVALUE ] );
                    }
                    if( ( (String) innerStruct[ FLDNAME ] ).equalsIgnoreCase( "ExpiryDate" ) ) {
                        quotePacket.setFieldValue( ( (Integer) innerStruct[ FLDREFNO ] ).intValue(), (String)innerStruct[ FLDVALUE ] );
                    }
                }
            }
        }

        // Insertion into the shared quote table is synchronized on the table; an existing row was
        // already updated in place above.
        synchronized( iQuotes.getQuoteTable() ) {

            if( newQuote ) //for first scrip quote packet
            {
            	if(isFutureScrip)
            		iQuotes.getQuoteTable().put( source + "!" + umcData.getUMC().toUpperCase() + FUTURESDELIMITER + SID,quotePacket );
            	else
                    iQuotes.getQuoteTable().put( source + "!" + umcData.getUMC().toUpperCase(), quotePacket );
            }
        }

        diagnostics.quotePacketRecvd( isFutureScrip );
        // Both resets stop this packet's F&O flag and LTP from leaking into the next call.
        isFutureScrip = false;
        lastLTP = -1.0f;
        return umcData;
    }

    /**
     *
     * @param binary
     * @param service
     * @return UMCData
     */
    public UMCData quoteArrived( ByteBuffer binary, int service ) {
        // The buffer is kept as shared state; every read below and in interpretQuotePacket
        // advances the same position.
        packetBuffer = binary;

        String exchange = null;
        try {
            this.service = (byte) service;
            source = packetBuffer.get();
            LogCache.getInstance().addRecycledLogs("Quote Arrived - Source ");
            // Source 13 switches the scaled readers to four implied decimals; since the flag is
            // static, this affects every instance.
            if( source != 13 )
                isCashDerivative = false;
            else
                isCashDerivative = true;

            packetType = packetBuffer.get();

            // Header order is source byte, packet type byte, eight-byte timestamp, then the
            // length-prefixed scrip code.
            date = getDate( packetBuffer.getLong() );
            scripCode = readChars();

            if( service == FeedReader.FANDOQUOTE ) {
                // F&O quotes carry the SID block, an instrument byte and a packed expiry int
                // before the exchange fields, in this order.
                SID = readSID().toUpperCase();
                isFutureScrip = true;

                calcStruct[ 2 ][ FLDVALUE ] = instrument[ Integer.parseInt( getValue( BYTE ) ) ];

                calcStruct[ 4 ][ FLDVALUE ] = getExpiryDate( Integer.parseInt( getValue( INT ) ) );
            }

            // A null exchange makes interpretQuotePacket report a bad packet and return false, so
            // null is returned here.
            exchange = getExchange( source, service, packetType );
            if( !interpretQuotePacket( exchange ) )
                return null;

            return updateQuoteTable( exchange );
        } catch ( Exception excep ) {
        	// Clearing isFutureScrip keeps a failed futures packet from marking the next quote as
        	// a future.
        	excep.printStackTrace(); diagnostics.badPacketRecvd(); isFutureScrip = false; return null;
        }
    }

    /**
     *
     * @param binaryMDepth
     * @param service
     * @return UMCData
     */
    public UMCData mdepthArrived( ByteBuffer binaryMDepth, int service ) {
        UMCData umcData = null;
        String exchange = null;
        packetBuffer = binaryMDepth;

        try {
            // Same header as quoteArrived, but the service is not stored and no instrument or
            // expiry is read; the SID block is read only for FANDOMDEPTH.
            source = packetBuffer.get();
            if( source != 13 )
                isCashDerivative = false;
            else
                isCashDerivative = true;
            packetType = packetBuffer.get();

            date = getDate( packetBuffer.getLong() );
            scripCode = readChars();

            if(service==FeedReader.FANDOMDEPTH)
            {
            SID = readSID().toUpperCase();
            }
            exchange = getExchange( source, service, packetType );

            /*
             * This passes all the available Information to the InterpretMDepth Object,
             * which updates the Market Depth Data
             */
            return mDepth.interpretBinaryPacket( packetBuffer, (Object [][]) structureMap.get( exchange ), service, source, packetType, date, SID, scripCode );
        } catch ( Exception e ) { diagnostics.badPacketRecvd();LogCache.getInstance().addExceptionLog(e.getMessage()+": InterpretBinaryPacket / mdepthArrived()"); }
        return null;
    }

    public void setFieldReference( Hashtable fieldReference ) {
        this.fieldReference = fieldReference;
    }

    public void setRevSourceReference( Hashtable revSourceReference ) {
        this.revSourceReference = revSourceReference;
    }

    public void setSourceReference( Hashtable sourceReference ) {
        this.sourceReference = sourceReference;
    }

    /**
     * Resolves each layout row's name, upper-cased, to a column number via fieldReference, writing
     * -1 when absent so updateQuoteTable skips that row. It returns without changes when either
     * table is missing, which is why fieldReference must be set before the structure map.
     */
    private void updateQuoteFieldReferences() {
        Object [][] structure = null;
        String key = null;
        Integer refNo;

        if( fieldReference == null || structureMap == null )
            return;

        for( Enumeration iterator = structureMap.keys(); iterator.hasMoreElements(); ) {
            key = (String) iterator.nextElement();
            structure = (Object [][]) structureMap.get( key );
            if( structure != null ) {
                for( int i = 0; i < structure.length; i++ ) {
                	Object [] inStruct = structure[ i ];
                	refNo = (Integer) fieldReference.get( ( (String) inStruct[ FLDNAME ] ).toUpperCase() );
                    inStruct[ FLDREFNO ] = refNo != null ? refNo : new Integer(-1);
                }
            }
        }

        for( int i = 0; i < calcStruct.length; i++ ) {
        	Object [] inStruct = calcStruct[ i ];
        	refNo = (Integer) fieldReference.get( ( (String) inStruct[ FLDNAME ] ).toUpperCase() );
            inStruct[ FLDREFNO ] = refNo != null ? refNo : new Integer(-1);
        }
    }

    /**
     * Column numbers are resolved right away, so a later setFieldReference call does not update
     * them.
     */
    public void setStructureMap( Hashtable structureMap ) {
        this.structureMap = structureMap;
        updateQuoteFieldReferences();
    }

    public void setPacketReference( Hashtable packetReference ) {
        this.packetReference = packetReference;
    }

    public void setDiagnostics( DiagnosticInfo diagnostics ) {
        this.diagnostics = diagnostics;
    }

    public void setQuoteTable( InterpretQuotes iQ ) {
        this.iQuotes = iQ;
    }

    /**
     * Unmatched requests of a source fall through to the cases below it.
     */
    public String getExchange( int source, int service, int type ) {
        switch( source ) {
            case 1: //BSE
                switch( service ) {
                    case FeedReader.QUOTES:
                        switch( type ) {
                            case 1:
                                return "BSE";
                            case 3:
                                return "BSETOUCHLINE";
                            case 17:
                                return "BSESTATIC";
                            default:
                                return "BSEMD";
                        }
                    case FeedReader.MDEPTH:
                        return "BSEMD";
                    case FeedReader.INDICES:
                        switch( type ) {
                            case 1:
                                return "BSEINDICES";
                        }
                }
            case 4: //NSE
                switch( service ) {
                    case FeedReader.QUOTES:
                        switch( type ) {
                            case 1:
                                return "NSE";
                            case 2:
                                return "TRADETICKS";
                            case 17:
                                return "NSESTATIC";
                            default:
                                return "NSEMD";
                        }
                    case FeedReader.MDEPTH:
                        return "NSEMD";
                    case FeedReader.FANDOQUOTE:
                        switch( type ) {
                            case 2:
                                return "TRADETICKS";
                            case 5:
                                return "FONSE";
                            case 17:
                                return "FONSESTATIC";
                            default:
                                return "FONSEMD";
                        }
                    case FeedReader.FANDOMDEPTH:
                        return "FONSEMD";
                    case FeedReader.INDICES:
                        switch( type ) {
                            case 1:
                                return "NSEINDICES";
                        }
                }
            case 7: //MCX
                switch( service ) {
                    case FeedReader.FANDOQUOTE:
                        switch( type ) {
                            case 1:
                                return "MCX";
                            case 17:
                                return "MCXSTATIC";
                        }
                        return "MCXMD";
                    case FeedReader.FANDOMDEPTH:
                        return "MCXMD";
                    case FeedReader.INDICES:
                        switch( type ) {
                            case 1:
                                return "MCXINDICES";
                        }
                }
            case 8: //NCDEX
                switch( service ) {
                    case FeedReader.FANDOQUOTE:
                        switch( type ) {
                            case 1:
                                return "NCDEX";
                            case 2:
                                return "TRADETICKS";
                            case 17:
                                return "NCDEXSTATIC";
                        }
                        return "NCDEXMD";
                    case FeedReader.FANDOMDEPTH:
                        return "NCDEXMD";
                    case FeedReader.INDICES:
                        switch( type ) {
                            case 1:
                                return "NCDEXINDICES";
                        }
                }
            case 9: //FO BSE
                switch( service ) {
                    case FeedReader.FANDOQUOTE:
                        return "FOBSE";
                    case FeedReader.FANDOMDEPTH:
                        return "FOBSEMD";
                    case FeedReader.INDICES:
                        switch( type ) {
                            case 1:
                                return "INDICES";
                        }
                        break;
                }
            case 13: //CDNSE
                switch( service ) {
                    case FeedReader.QUOTES:
                        switch( type ) {
                            case 1:
                                return "CDNSE";
                            case 2:
                                return "TRADETICKS";
                        }
                        break;
                    case FeedReader.FANDOQUOTE:
                        break;
                    case FeedReader.FANDOMDEPTH:
                        return "CDNSEMD";
                    default:
                        return "HaSTC";
                }
                // Reached by source 13 FANDOQUOTE packets and by QUOTES packets whose type is not
                // 1 or 2: type 2 gives "TRADETICKS", type 5 "CDNSE" and anything else "CDNSEMD".
                switch( type ) {
                    case 2:
                        return "TRADETICKS";
                    case 5:
                        return "CDNSE";
                }
                return "CDNSEMD";

            case 17: //MFNSE
                switch( service ) {
                    case FeedReader.QUOTES:
                        switch( type ) {
                            case 1:
                                return "MFNSE";
                            case 3:
                                return "MFNSETOUCHLINE";
                        }
                }
                break;

            case 42:
                return "HaSTC";
            case 43:
                return "HoSTC";
        }
        return null;
    }
    /**
     * Sets the InterpretMDepth object used for the market depth packets
     * @param mD
     */
    public void setMDepth( InterpretMDepth mD )
    {
    	mDepth = mD;
    }
    
    
    /**
	 * This method is responsible for the binary format reformation of the
	 * the value recieved from the binaryPacket
	 * The reformation is basically intended to find only a fixed number of
	 * decimal places after the decimal point;which can be set initially as per
	 * application or user's requirement
	 * @param value
	 * @param digitsLength
	 * @return double
	 */
    public static double roundToNumOfDigits(double value, int digitsLength) {
 	   
		  // Rounds by editing the decimal string: the first digitsLength + 1 decimals are kept,
		  // and the last one rounds the rest up when it is above 5. With 2 places, 12.347 keeps
		  // "347" and becomes 12.35.
		  double doubleValue=value;
		  String doubleString=String.valueOf(doubleValue);
		  int startIndex=doubleString.indexOf(".");
		  int endIndex=doubleString.length();
		  // values in exponent notation are left as they are
		  if(startIndex!=-1&&(startIndex+1)<endIndex&&doubleString.indexOf("E")==-1) 
		  {
			  String stringBeforeDecimal=doubleString.substring(0,startIndex);
			  String stringAfterDecimal=doubleString.substring(startIndex+1, endIndex);
			  if(stringAfterDecimal.length()>digitsLength){
				  // Later decimals are dropped before rounding, so only the first extra digit
				  // takes part.
				  stringAfterDecimal=stringAfterDecimal.substring(0,digitsLength+1);
				  int numberAfterDecimal=Integer.parseInt(stringAfterDecimal);
				  numberAfterDecimal=roundedOffByLastDigit(numberAfterDecimal);
				  stringAfterDecimal=String.valueOf(numberAfterDecimal);
				  // restore the leading zeros dropped by the integer conversion
				  while(stringAfterDecimal.length()<digitsLength){
					  stringAfterDecimal="0"+stringAfterDecimal;
				  }
				  // a carry out of the decimals moves into the whole part
				  if(digitsLength>0&&stringAfterDecimal.length()>digitsLength){
					  stringAfterDecimal=stringAfterDecimal.substring(1);
					  long wholePart=Long.parseLong(stringBeforeDecimal);
					  stringBeforeDecimal=String.valueOf(stringBeforeDecimal.startsWith("-")?wholePart-1:wholePart+1);
				  }
			  }else if(stringAfterDecimal.length()<digitsLength){
				  // Short decimals are padded with zeros before parsing, so 1.5 goes through as
				  // "1.50" with the same value.
				  for(int i=stringAfterDecimal.length();i<digitsLength;i++){
					  stringAfterDecimal+="0";
				  }
			  }
			  doubleString=stringBeforeDecimal + "." + stringAfterDecimal;
		  }
		  doubleValue=Double.parseDouble(doubleString);
		  return doubleValue;
	}
    /**
     * Carry out the rounding off operation for roundToNumOfDigits(double value, int digitsLength) method
     * @param numberAfterDecimal
     * @return numberAfterDecimal (after rounding off last digit)
     */
    private static int roundedOffByLastDigit(int numberAfterDecimal ) {
		  // Drops the last digit and rounds the rest up only when that digit is 6 to 9: 127 gives
		  // 13, 125 gives 12.
		  int quotient=numberAfterDecimal/10;
		  int remainder=numberAfterDecimal%10;
		  if(remainder>5)
		   	 quotient++;
		  return quotient;
	}
      
}
