/*
 * Stand-in for the Java ME JSON library's JSONObject, which no registry here serves. It holds
 * only the members the library calls and hands the work on to org.json from Maven Central.
 */
package org.json.me;

public class JSONObject
{
	org.json.JSONObject json;

	public JSONObject()
	{
		this(new org.json.JSONObject());
	}

	JSONObject(org.json.JSONObject json)
	{
		this.json = json;
	}

	/**
	 * Wraps what org.json holds in this package's types, and unwraps what it is given.
	 */
	static Object wrap(Object value)
	{
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	static Object unwrap(Object value)
	{
		if (value instanceof JSONObject)
			return ((JSONObject) value).json;
		if (value instanceof JSONArray)
			return ((JSONArray) value).json;
		return value;
	}

	public JSONObject put(String key, Object value) throws JSONException
	{
		try
		{
			json.put(key, unwrap(value));
			return this;
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}

	public Object get(String key) throws JSONException
	{
		try
		{
			return wrap(json.get(key));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException
	{
		return get(key).toString();
	}

	public JSONObject getJSONObject(String key) throws JSONException
	{
		Object value = get(key);
		if (!(value instanceof JSONObject))
			throw new JSONException("JSONObject[" + key + "] is not a JSONObject.");
		return (JSONObject) value;
	}

	public String toString()
	{
		return json.toString();
	}
}
