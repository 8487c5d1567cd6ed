/*
 * Abstract base that holds one exchange feed's settings in public fields, such as quote and
 * market-depth field lists, per-exchange display lists and packet types. It leaves the lookups to
 * subclasses: initialize takes an exchange code, and the abstract methods answer per-field
 * questions and return column lists and the binary quote layout. Three groups of int constants
 * name display kinds, chart column indexes and binary value types.
 */
package com.belmebex.mp2kmobile;

import java.util.Hashtable;

abstract public class ExchangeFeedsInterface
{
	public String exchanges[];
	public String quoteSources;
	public String quoteFields;
	public String displayQuoteFields;
    public String displayQuoteFieldsBSE;
	public String displayQuoteFieldsHoSTC;	//ho stc
	public String displayQuoteFieldsHaSTC;	//ha stc
	public String displayQuoteFieldsMFNSE;	//mf nse
	public String prevQuoteFields[];
	public String quotePacketTypes[];
	public String defaultQuoteFields;
	public String IndField;
	public String comparisonField;
	public String NDField;
	public String defaultDerivativeColumns;
	public String FirstColumnTitle;
	abstract public String[] getColumnTitles();
	public String profileFields;
	public String chartFields[];
	public String TriggerFields[];
	public String MDepthSources;
	public String MDepthFields;
	public String defaultSpreadFields;
	public String mDepthToQuoteMap;
	public String MDepthPacketTypes[] ;
	public String IndicatorColumn ;
	/**
	 * LTQ starts out marked as available and history quotes start out not loaded; both flags are
	 * public and non-final, so subclasses or callers may change them.
	 */
	public boolean  LTQAvailable   =true;
	public boolean loadHistoryQuotes=false;
    /**
     * Final and fixed to BSE, unlike MDepthSources, which is left unset here.
     */
    public final String MDepthQuerySources ="BSE";
	public String exchangeColumn;


    abstract public void initialize(String exchCode);
    abstract public int getFieldType(String qFieldCode);
    abstract public boolean getChangeColor(String qFieldCode);
	abstract public boolean isFieldInteger(String qFieldCode);
	abstract public String [] getColumnsList();
	abstract public String[] getColumnsList(String exchCode);
	abstract public String[] getMarketDepthColumns(String symbolExchCode);
	abstract public String getDefaultColumnList(String exchCode,boolean replace_described_defaultcolumns);
	/**
	 * These two overloads are not abstract and return null unless a subclass overrides them, so
	 * callers must cope with a null result.
	 */
	public  String getDefaultColumnList(String exchCode,boolean replace_described_defaultcolumns,boolean isSpread){return null;}
	public String[] getColumnTitles(String exchCode){return null;}

	abstract public boolean isValidField(String qFieldCode);
	abstract public boolean isQuantityField(String qFieldCode);
	abstract public Hashtable getBinaryQuoteStructure();
	abstract public String[] getContractInfoColumns(String exchange,String scrip);
	public static final int NUMBER  = 1;
   	public static final int STRING  = 2;
   	public static final int IMAGE   = 3;

   	public static final int C_DATE = 0;
   	public static final int C_CURRENT = 1;
   	public static final int C_VOLUME  = 2;
	public static final int C_OPEN = 3;
	public static final int C_HIGH = 4;
	public static final int C_LOW  = 5;
	public static final int C_TTQ  = 6;

	/**
	 * Binary type codes are not contiguous: 5, 6 and 9 are unused, LONG is 7 and DOUBLE is 8.
	 */
	public static final int BYTE 	= 1;
	public static final int SHORT  	= 2;
	public static final int INT 	= 3;
	public static final int FLOAT	= 4;
	public static final int LONG 	= 7;
	public static final int DOUBLE	= 8;
	public static final int CHAR  	= 10;
	public static final int DATE 	= 11;

	/**
	 * Defaults to true and is public, so any code holding the object can turn derivatives off.
	 */
	public boolean isDerivativeEnable=true;
	
	


}
