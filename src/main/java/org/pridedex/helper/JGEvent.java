/*
 * Pairs a non-null source object of any type with a mutable aborted flag, which is set through
 * setAborted and read through isAborted.
 */
package org.pridedex.helper;

import java.io.Serializable;

/**
 * Define o modelo de dados de um evento do PrideDex.
 * */
public class JGEvent<E> implements Serializable {

	private static final long serialVersionUID = 5516075349620653480L;

	/**
	 * Being transient, source is not serialized, so a deserialized event has a null source even
	 * though the constructor rejects null.
	 */
	protected transient E source;

	/**
	 * Starts false and comes back false after deserialization because it is transient.
	 */
	protected transient boolean aborted;

	public JGEvent(E source) {
		if (source == null)
			throw new IllegalArgumentException("null source");
		this.source = source;
	}

	public E getSource() {
		return source;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getName() + "[" + "source=" + source + "]";
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setAborted(boolean canceled) {
		this.aborted = canceled;
	}

}
