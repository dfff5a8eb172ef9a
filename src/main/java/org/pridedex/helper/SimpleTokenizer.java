/*
 * Splits text into typed tokens by wrapping java.io.StreamTokenizer, keeping whitespace as
 * delimiter tokens instead of discarding it. The token list is built lazily on the first getTokens
 * call and then cached. contains and indexOf search that list with a probe Token, whose equality
 * can ignore case for words depending on the outer ignoreCase flag, read at the time of each
 * comparison.
 */
package org.pridedex.helper;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleTokenizer {
	private static Log log = LogFactory.getLog(SimpleTokenizer.class);
	/**
	 * -2 and -3 equal StreamTokenizer's own TT_NUMBER and TT_WORD codes, so process can switch on
	 * ttype with them directly; the other codes are negative, so they cannot clash with the
	 * non-negative ttype of an ordinary character.
	 */
	public static final int TT_NUMBER = -2;
	public static final int TT_WORD = -3;
	public static final int TT_SYMBOL = -5;
	public static final int TT_SINGLE_QUOTED_STRING = -6;
	public static final int TT_DOUBLE_QUOTED_STRING = -7;
	public static final int TT_DELIMITER = -8;
	private StreamTokenizer tokenizer;
	private List<Token> tokens;
	private boolean ignoreCase;

	public SimpleTokenizer(Reader r) {
		tokenizer = new StreamTokenizer(r);
		tokenizer.slashSlashComments(false);
		tokenizer.slashStarComments(false);
		// Making '/' ordinary stops StreamTokenizer treating it as a comment start; the whitespace
		// characters below are made ordinary so each comes back as its own token instead of being
		// skipped.
		tokenizer.ordinaryChar('/');
		tokenizer.parseNumbers();
		tokenizer.wordChars('_', '_');
		tokenizer.ordinaryChar(' ');
		tokenizer.ordinaryChar('\t');
		tokenizer.ordinaryChar('\n');
		tokenizer.ordinaryChar('\r');
	}

	public SimpleTokenizer(String str) {
		this(new StringReader(str));
	}

	/**
	 * Test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		SimpleTokenizer tokenizer = new SimpleTokenizer(
				" um group by \t-- dois três quatro 05 seis sete oito\n\r 09.0 'dez 10' \"onze 11\" |doze :treze: ? ");
		tokenizer.setIgnoreCase(true);
		List<Token> tokens = tokenizer.getTokens();
		for (Token token : tokens) {
			System.out.println(token);
		}
		System.out.println(tokenizer.contains("GRoup", TT_WORD));
		System.out.println(tokenizer.indexOf("GRoup", TT_WORD));
	}

	public boolean contains(Object value, int type) {
		return getTokens().contains(new Token(value, type));
	}

	public int indexOf(Object value, int type) {
		return getTokens().indexOf(new Token(value, type));
	}

	private void process() {
		try {
			this.tokens = new ArrayList<Token>();
			while (this.tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				Object value;
				int type;
				switch (this.tokenizer.ttype) {
				case TT_WORD:
					value = this.tokenizer.sval;
					type = TT_WORD;
					break;
				case TT_NUMBER:
					// Integral numbers are stored as Long, so "05" becomes 5L and "09.0" becomes
					// 9L; a number probe must therefore be a Long, e.g. indexOf(5L, TT_NUMBER),
					// because an Integer 5 never equals a Long.
					if (this.tokenizer.nval == ((long) this.tokenizer.nval)) {
						value = (long) this.tokenizer.nval;
					} else {
						value = this.tokenizer.nval;
					}
					type = TT_NUMBER;
					break;
				case ' ':
				case '\n':
				case '\r':
				case '\t':
					value = (char) this.tokenizer.ttype;
					type = TT_DELIMITER;
					break;
				case '"':
					value = this.tokenizer.sval;
					type = TT_DOUBLE_QUOTED_STRING;
					break;
				case '\'':
					value = this.tokenizer.sval;
					type = TT_SINGLE_QUOTED_STRING;
					break;
				default:
					value = (char) this.tokenizer.ttype;
					type = TT_SYMBOL;
					break;
				}
				this.tokens.add(new Token(value, type));
			}
		} catch (IOException e) {
			// On a read error the exception is only logged, leaving tokens with whatever was read
			// so far; since the list is then non-null, getTokens never reprocesses it.
			log.warn(e.getMessage(), e);
		}
	}

	public List<Token> getTokens() {
		if (this.tokens == null) {
			process();
		}
		return this.tokens;
	}

	/**
	 * Obtém uma descrição do tipo de token
	 *
	 * @param type
	 *            Tipo de Token
	 */
	public static String getType(int type) {
		// An unknown code yields null, which Token.toString prints as "null[...]".
		String result = null;
		switch (type) {
		case TT_DELIMITER:
			result = "TT_DELIMITER";
			break;
		case TT_DOUBLE_QUOTED_STRING:
			result = "TT_DOUBLE_QUOTED_STRING";
			break;
		case TT_SINGLE_QUOTED_STRING:
			result = "TT_SINGLE_QUOTED_STRING";
			break;
		case TT_SYMBOL:
			result = "TT_SYMBOL";
			break;
		case TT_WORD:
			result = "TT_WORD";
			break;
		case TT_NUMBER:
			result = "TT_NUMBER";
			break;
		}
		return result;
	}

	public boolean isIgnoreCase() {
		return this.ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Token lido com seu valor e tipo
	 */
	public class Token {
		private Object value;
		private int type;

		public Token() {
		}

		public Token(Object value, int type) {
			this.value = value;
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return SimpleTokenizer.getType(type) + "[" + value + "]";
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Token other = (Token) obj;
			if (type != other.type)
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value)) {
				// A value mismatch is accepted only for words while ignoreCase is set, comparing
				// the string forms case-insensitively, so the probe "GRoup" in main matches the
				// word "group".
				return SimpleTokenizer.this.ignoreCase && type == TT_WORD
						&& value.toString().equalsIgnoreCase(other.value.toString());
			}
			return true;
		}
	}
}
