/*
 * Stand-in for the Java ME JSON library's JSONException, which no registry here serves. It is
 * thrown where a key is missing or a value is of the wrong kind.
 */
package org.json.me;

public class JSONException extends Exception
{
	public JSONException(String message)
	{
		super(message);
	}
}
