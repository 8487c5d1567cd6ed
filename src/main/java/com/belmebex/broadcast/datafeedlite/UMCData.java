package com.belmebex.broadcast.datafeedlite;

/**
 * One scrip's identity, with its latest quote and market depth packets. FANDO and sID are set
 * for futures and options, where sID tells the contract apart.
 */
public class UMCData
{
	public int sourceNumber;
	public String sourceName;
	public String scripCode;
	public String UMC;
	public boolean FANDO = false;
	public String sID = null;
	public QuotePacket qp = null;
	public MDepthPacket mp = null;

	public UMCData(int sourceNumber, String sourceName, String scripCode, String UMC, String shortName, String longName)
	{
		this.sourceNumber = sourceNumber;
		this.sourceName = sourceName;
		this.scripCode = scripCode;
		this.UMC = UMC;
	}

	public int getSourceNumber()
	{
		return sourceNumber;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public String getScripCode()
	{
		return scripCode;
	}

	public String getUMC()
	{
		return UMC;
	}

	public String getSID()
	{
		return sID;
	}

	public void setSID(String sID)
	{
		this.sID = sID;
	}

	public boolean isFANDO()
	{
		return FANDO;
	}

	public void setFANDO(boolean FANDO)
	{
		this.FANDO = FANDO;
	}

	public QuotePacket getQp()
	{
		return qp;
	}

	public void setQp(QuotePacket qp)
	{
		this.qp = qp;
	}

	public MDepthPacket getMp()
	{
		return mp;
	}

	public void setMp(MDepthPacket mp)
	{
		this.mp = mp;
	}
}
