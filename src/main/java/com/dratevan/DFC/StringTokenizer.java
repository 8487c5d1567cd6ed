package com.dratevan.DFC;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a string into tokens, since the J2ME profiles have no java.util.StringTokenizer. With two
 * arguments the delimiters only separate tokens, and runs of them give no empty tokens. The third
 * argument names delimiters that also come back as tokens of their own, one per character, so
 * "a^^b^" with "^" and "^" gives a, ^, ^, b, ^.
 */
public class StringTokenizer implements Enumeration
{
	private String str;
	private String delimiters;
	private String returnedDelimiters;
	private int position = 0;

	public StringTokenizer(String str, String delimiters)
	{
		this(str, delimiters, "");
	}

	public StringTokenizer(String str, String delimiters, String returnedDelimiters)
	{
		this.str = str;
		this.delimiters = delimiters;
		this.returnedDelimiters = returnedDelimiters;
	}

	private boolean isDelimiter(char ch)
	{
		return delimiters.indexOf(ch) != -1;
	}

	private boolean isReturned(char ch)
	{
		return isDelimiter(ch) && returnedDelimiters.indexOf(ch) != -1;
	}

	private int skipDelimiters(int pos)
	{
		while (pos < str.length() && isDelimiter(str.charAt(pos)) && !isReturned(str.charAt(pos)))
			pos++;
		return pos;
	}

	private int scanToken(int pos)
	{
		if (isReturned(str.charAt(pos)))
			return pos + 1;
		while (pos < str.length() && !isDelimiter(str.charAt(pos)))
			pos++;
		return pos;
	}

	public boolean hasMoreTokens()
	{
		return skipDelimiters(position) < str.length();
	}

	public String nextToken()
	{
		position = skipDelimiters(position);
		if (position >= str.length())
			throw new NoSuchElementException();
		int start = position;
		position = scanToken(position);
		return str.substring(start, position);
	}

	/**
	 * The new delimiters hold for this token and every one after it.
	 */
	public String nextToken(String delimiters)
	{
		this.delimiters = delimiters;
		return nextToken();
	}

	public int countTokens()
	{
		int count = 0;
		for (int pos = skipDelimiters(position); pos < str.length(); pos = skipDelimiters(scanToken(pos)))
			count++;
		return count;
	}

	public boolean hasMoreElements()
	{
		return hasMoreTokens();
	}

	public Object nextElement()
	{
		return nextToken();
	}
}
