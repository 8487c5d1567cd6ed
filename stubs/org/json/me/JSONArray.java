/*
 * Stand-in for the Java ME JSON library's JSONArray, which no registry here serves. It holds only
 * the members the library calls and hands the work on to org.json from Maven Central.
 */
package org.json.me;

public class JSONArray
{
	org.json.JSONArray json;

	public JSONArray()
	{
		this(new org.json.JSONArray());
	}

	JSONArray(org.json.JSONArray json)
	{
		this.json = json;
	}

	public JSONArray put(Object value)
	{
		json.put(JSONObject.unwrap(value));
		return this;
	}

	public Object get(int index) throws JSONException
	{
		try
		{
			return JSONObject.wrap(json.get(index));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}

	public int length()
	{
		return json.length();
	}

	public String toString()
	{
		return json.toString();
	}
}
