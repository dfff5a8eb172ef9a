package org.pridedex.beanset;

/**
 * Moves a cursor over a set of beans, like a JDBC ResultSet.
 */
public interface BeanNavigator {

	/**
	 * Moves to the row given (from 0).
	 * @return true if the cursor is now on that row.
	 */
	public boolean absolute(int index);

	public boolean relative(int offSet);

	public boolean first();

	public boolean previous();

	public boolean next();

	public boolean last();

	public void beforeFirst();

	public void afterLast();

	public boolean isBeforeFirst();

	public boolean isFirst();

	public boolean isLast();

	public boolean isAfterLast();

	public int getCurrentPosition();
}
