/*
 * Scans the first dot-separated segment of an address, but both return paths yield null.
 */
package com.milavel.utils;

public class IPString
{
	public static byte[] IsIPValid(String address)
	{
		// The appended dot ensures the loop finds a separator even without dots, e.g. "12" becomes
		// "12.".
		address = address + ".";
		for (int i = 0; i < address.length(); i++)
		{
			if ('.' == address.charAt(i))
			{
				int len = i + 0;
				if (len <= 3 && len > 0)
				{
					try
					{
						Integer.parseInt(address.substring(0, i));
					}
					catch (NumberFormatException e)
					{
					}
				}
				// only the first segment is examined
				return null;
			}
		}
		return null;
	}
}
