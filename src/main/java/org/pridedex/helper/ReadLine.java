package org.pridedex.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Allows reading from System.in, console.
 * Has methods to read values of multiple types.
 */
public class ReadLine {

	/**
	 * One shared instance using the default locale pattern. SimpleDateFormat is not thread-safe.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat();
	private static final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	
	/**
	 * Tries to capture system input and returns it, but returns null if an exception occurs.
	 */
	private static String readString()
	{
		// Returns null on IOException; readLine also returns null at end of stream.
		try {
			return in.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Prints the given msg and returns readString().
	 */
	public static String readString(String msg)
	{
		System.out.print(msg);
		return readString();
	}
	
	/**
	 * Prints the msg and returns an integer.
	 */
	public static int readInt(String msg)
	{		
		try 
		{
			// Each invalid entry retries recursively, adding a stack frame per attempt.
			return Integer.valueOf(readString(msg));
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("Invalid integer.");
			return readInt(msg);
		}
	}
	
	/**
	 * Prints the msg and returns a float.
	 */
	public static float readFloat(String msg)
	{		
		try 
		{
			// Float.valueOf also accepts forms such as "1e3" and "NaN".
			return Float.valueOf(readString(msg));
		}
		catch(NumberFormatException nfe)
		{
			System.out.println("Invalid float.");
			return readFloat(msg);
		}
	}
	
	/**
	 * Prints the msg and returns a date using the default pattern.
	 */
	public static Date readDate(String msg)
	{
		// This mutates the shared formatter on every call.
		dateFormat.setLenient(false);
		
		try 
		{
			return dateFormat.parse(readString(msg));
		}
		catch (ParseException pe)
		{
			System.out.println("Invalid date.");
			return readDate(msg);
		}
	}
	
	/**
	 * Prints the msg and returns a date using the given pattern.
	 */
	public static Date readDate(String msg, String pattern)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setLenient(false);
		
		try 
		{
			return dateFormat.parse(readString(msg));	
		}
		catch (ParseException pe)
		{
			System.out.println("Invalid date.");
			return readDate(msg, pattern);
		}
	}
	
	/**
	 * Prints the given message and returns a boolean based on the Y-N input.
	 */
	public static boolean readBoolean(String msg)
	{
		// Only the first letter counts, case-insensitively, so "yes" and "no" are accepted.
		String value = readString(msg).toUpperCase();
		if (value.startsWith("Y") || value.startsWith("N"))
		{
			return value.startsWith("Y"); 
		}
		else
		{
			System.out.println("Invalid input. Type 'Y' or 'N'.");
			return readBoolean(msg);
		}
	}
	
	public static char readChar(String msg)
	{
		String value = readString(msg);
		// An empty line prompts again. Leading whitespace is returned as the char.
		if (value.isEmpty())
		{
			return readChar(msg);
		}
		return value.charAt(0);
	}
}
