package org.pridedex.bean;

import java.io.Serializable;

/**
 * Range of rows asked of a paged find: the first row and the number of rows of the page. It travels among
 * the request parameters as "selectionRangeBean".
 */
public class SelectionRangeBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int start;
	private int size = 100;

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * Moves the range to the next page.
	 * @return the first row of the next page.
	 */
	public int getNextPage()
	{
		start += size;
		return start;
	}
}
