package org.pridedex.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bean.query.QueryElement;

/**
 * Element types are the chars '0' to '5' in clause order: basic, from, where, group by, having,
 * order by. Sorting by type therefore restores SQL clause order.
 */
public class NamedQueryUtils
{
	/**
	 * Lower-case names, checked by isValidQueryElementName after lower-casing. The map keys used
	 * elsewhere are "groupBy" and "orderBy", which also pass that check.
	 */
	private static Set<String> elementNames = new TreeSet<String>();
	
	static
	{
		elementNames.add("basic");
		elementNames.add("from");
		elementNames.add("where");
		elementNames.add("groupby");
		elementNames.add("having");
		elementNames.add("orderby");
	}	
	
	/**
	 * Logger.
	 */
	private static Log log = LogFactory.getLog(NamedQueryUtils.class);	
	
   /**
    * Receives a SQL string and returns elements such as FROM, WHERE, BY,...
    */
	public static List<QueryElement> getQueryElements(final String query)
   {
		// A null query gives null, not an empty list.
		if (query == null)
			return null;
		
		List<QueryElement> queryElements = new ArrayList<QueryElement>();
		SimpleTokenizer tokenizer = new SimpleTokenizer(query);
		tokenizer.setIgnoreCase(true);
		
		// Everything before the first clause keyword goes into the basic element '0'.
		char type = '0'; 
		StringBuilder sb = new StringBuilder();
		List<SimpleTokenizer.Token> tokens = tokenizer.getTokens();
		for (int i = 0; i < tokens.size(); i++) 
		{
			SimpleTokenizer.Token token = tokens.get(i);
			// token de palabra
			if (token.getType() == SimpleTokenizer.TT_WORD && token.getValue() != null)
			{
				String word = token.getValue().toString().toLowerCase();
				// A SELECT seen after a clause keyword means a subquery. The query is then not
				// split: the whole text becomes a single basic element.
				if (word.equals("select") && type != '0')
				{
					queryElements.clear();
					queryElements.add(new QueryElement('0', query));
					return queryElements;
				}				
				
				// Each keyword closes the element collected so far and starts a new one. The
				// keyword token is appended below, so each element's content starts with its
				// keyword. Example: "SELECT * FROM t WHERE x=1" gives '0' "SELECT * ", '1' "FROM t
				// ", '2' "WHERE x=1". A query that starts with FROM yields an empty '0' element
				// first.
				if (word.equals("from"))
				{
					// elemento anterior FROM
					queryElements.add(new QueryElement(type, sb.toString()));
					sb.delete(0, sb.length());
					type = '1';
				}
				else if (word.equals("where"))
				{
					// elemento anterior WHERE
					queryElements.add(new QueryElement(type, sb.toString()));
					sb.delete(0, sb.length());
					type = '2';
				}
				else if (word.equals("group") && isByNext(tokens, i))
				{
					// elemento anterior GROUP
					queryElements.add(new QueryElement(type, sb.toString()));
					sb.delete(0, sb.length());
					type = '3';
				}
				else if (word.equals("having"))
				{
					// elemento anterior HAVING
					queryElements.add(new QueryElement(type, sb.toString()));
					sb.delete(0, sb.length());
					type = '4';
				}
				else if (word.equals("order") && isByNext(tokens, i))
				{
					// elemento anterior ORDER
					queryElements.add(new QueryElement(type, sb.toString()));
					sb.delete(0, sb.length());
					type = '5';
				}									
			}
			
			// token de cadena: se vuelven a poner las comillas
			if (token.getType() == SimpleTokenizer.TT_SINGLE_QUOTED_STRING)
			{
				// Only TT_WORD tokens are checked for keywords, so keywords inside quoted strings
				// never split the query.
				sb.append('\'').append(token.getValue()).append('\'');
			}
			else
			{
				sb.append(token.getValue());
			}
		}
		
		// agrega el elemento correspondiente
		queryElements.add(new QueryElement(type, sb.toString()));
		return queryElements;
   }

	/**
	 * Tells if the next word after the token at index i, past the delimiters, is BY.
	 */
	private static boolean isByNext(List<SimpleTokenizer.Token> tokens, int i)
	{
		while (++i < tokens.size() && tokens.get(i).getType() == SimpleTokenizer.TT_DELIMITER);
		// False when only delimiters follow, or nothing does.
		return i < tokens.size() && tokens.get(i).getType() == SimpleTokenizer.TT_WORD
				&& "by".equalsIgnoreCase(tokens.get(i).getValue().toString());
	}

	/**
	 * Receives a collection of query elements and returns a unique query.
	 */
	public static String getQuery(final List<QueryElement> queryElements, Map<String, String> namedQueryMap, 
			boolean htmlFormat) 
	{
		// A null or empty list gives an empty string.
		if (queryElements != null && !queryElements.isEmpty())
		{
			// crear una colección de QueryElements
			List<QueryElement> elements = new ArrayList<QueryElement>();
			
			for (QueryElement element : queryElements)
			{
				String elementName = element.getName();
				// Keeps only elements whose name equals the one selected for their type. Both
				// sides become "" when null, so unnamed elements match a map without an entry. A
				// type outside '0'-'5' throws IllegalArgumentException.
				String selectedElementName = getElementName(namedQueryMap, element.getElementType());
				
				elementName = (elementName == null) ? "" : elementName;
				selectedElementName = (selectedElementName == null) ? "" : selectedElementName;

				if (elementName.equals(selectedElementName))
					elements.add(element);
			}
			
			// los elementos de consulta se acomodan en su debido orden 
			Collections.sort(elements, new Comparator<QueryElement>()
			{
				public int compare(QueryElement elementA, QueryElement elementB)
				{
					Character typeA = elementA.getElementType();
					Character typeB = elementB.getElementType();
					return typeA.compareTo(typeB);
				}
			}
			);
			
			StringBuilder sb = new StringBuilder();
			for (QueryElement element:elements)
			{
				sb.append(element.getContent());
				if (htmlFormat)
				{
					htmlFormat(sb, element.getElementType());
				}
				sb.append(Util.LINE_SEPARATOR);
			}
			
			if (htmlFormat)
			{
				// agregar el formato HTML
				sb.insert(0, "<html><pre>").append("</pre></html>");
			}		
			
			if (log.isDebugEnabled())
				log.debug("query: " + sb);
			
			return sb.toString();
		}

		return "";
	}

	/**
	 * Returns the element stored in namedMap for the given elementType.
	 * 
	 * @param namedQueryMap usually won't correspond to the canonicalized named query.
	 * @param elementType element type.
	 */
	public static String getElementName(Map<String, String> namedQueryMap, char elementType)
	{
		String result;
		
		// Keys are camel case ("groupBy", "orderBy"). A missing key gives null.
		switch (elementType)
		{
			case '0':
				result = namedQueryMap.get("basic");
				break;
			case '1':
				result = namedQueryMap.get("from");
				break;
			case '2':
				result = namedQueryMap.get("where"); 
				break;
			case '3':
				result = namedQueryMap.get("groupBy");
				break;
			case '4':
				result = namedQueryMap.get("having");
				break;
			case '5':
				result = namedQueryMap.get("orderBy");
				break;
			default:
				throw new IllegalArgumentException("Invalid element type: " + elementType);	
		}
		
		return result;
	}
	
	/**
	 * Sets the element stored in namedMap for the given elementType.
	 * 
	 * @param namedQueryMap usually won't correspond to the canonicalized named query.
	 * @param elementType element type.
	 * @param name element name.
	 */
	public static void setElementName(Map<String, String> namedQueryMap, char elementType,
			String name)
	{
		switch (elementType)
		{
			case '0':
				namedQueryMap.put("basic", name);
				break;
			case '1':
				namedQueryMap.put("from", name);
				break;
			case '2':
				namedQueryMap.put("where", name);
				break;
			case '3':
				namedQueryMap.put("groupBy", name);
				break;
			case '4':
				namedQueryMap.put("having", name);
				break;
			case '5':
				namedQueryMap.put("orderBy", name);
				break;
			default:
				throw new IllegalArgumentException("Invalid element type: " + elementType);
		}
	}
	
	/**
	 * Converts a named query into a map of its parts.
	 */
	public static Map<String, Object> namedQueryToMap(String namedQuery)
	{
		Map<String, Object> result = new HashMap<String, Object>();
		
		// Elementos separados por comas.
		String elements[] = namedQuery.split("\\s*,\\s*");
		
		for (int i = 0; i < elements.length; i++)
		{
			// El elemento en la posición cero es el grupo al cual pertenece la consulta
			if (i == 0)
			{
				result.put("group", elements[i]);
				continue;
			}

			// El elemento en la posición uno es la consulta omitiendo el grupo al cual pertenece
			if (i == 1)
			{
				result.put("query", elements[i]);
				continue;
			}

			// Los elementos siguientes constituyen la consulta dividida en sus partes respectivas, 
			// i.e. 'FROM objeto' => element[0] = FROM, element[1] = 'objeto'
			if (elements[i].toLowerCase().startsWith("basic")) 
			{
				// Each substring skips the prefix plus one separator character. Example: "from
				// x+y" gives substring(5) = "x+y".
				result.put(getElementTypeName('0'), 
					getElementValue(elements[i].substring(6)));
			}
			else if (elements[i].toLowerCase().startsWith("from"))
			{
				result.put(getElementTypeName('1'), 
						getElementValue(elements[i].substring(5)));
			}
			else if (elements[i].toLowerCase().startsWith("where"))
			{
				result.put(getElementTypeName('2'), 
						getElementValue(elements[i].substring(6)));
			}
			else if (elements[i].toLowerCase().startsWith("groupby"))
			{
				result.put(getElementTypeName('3'), 
						getElementValue(elements[i].substring(8)));
			}
			else if (elements[i].toLowerCase().startsWith("having"))
			{
				result.put(getElementTypeName('4'), 
						getElementValue(elements[i].substring(7)));
			}
			else if (elements[i].toLowerCase().startsWith("orderby"))
			{
				result.put(getElementTypeName('5'), 
						getElementValue(elements[i].substring(8)));
			}
		}
		
		return result;
	}
	
	private static List<String> getElementValue(String element)
	{
		// LITERAL is required because "+" alone is not a valid regex. The -1 limit keeps trailing
		// empties, so "a+b+" gives ["a", "b", ""]. The returned list is fixed size.
		String[] values = Pattern.compile("+",Pattern.LITERAL)
		  .split(element.trim(), -1);
		return Arrays.asList(values);
	}
	
	/**
	 * Returns a String containing the named elements.
	 * 
	 * @param namedQueryMap a canonicalized map.
	 * @param htmlFormat establishes if colours must be used.
	 */
	public static String getNamedElements(Map<String, String> namedQueryMap, boolean htmlFormat)
   {
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < 6; i++)
		{
			// 48 + i gives the chars '0' to '5'.
			char type = (char) (48 + i);
			
			// Nombre del elemento
			String elementName = getElementName(namedQueryMap, type);
			if (elementName == null || elementName.length() == 0)
				continue;
			
			// Nombre del tipo de elemento que se representa
			StringBuilder sb = new StringBuilder(getElementTypeName(type)).
					append(": ").append(elementName);

			if (htmlFormat)
			{
				htmlFormat(sb, type);
			}
			
			result.append(sb).append(", ");
		}
		
		if (result.length() > 0)
		{
			if (result.charAt(result.length() - 2) == ',')
			{
				// Removes only the final comma; the trailing space stays.
				result.delete(result.length() - 2, result.length() - 1);
			}
			
			if (htmlFormat)
				result.insert(0, "<html>").append("</html>");
		}

      if (log.isDebugEnabled())
         log.debug("named elements: " + result);      				
		
		return result.toString();
   }

	private static String getElementTypeColor(char elementType)
	{
		String color = null;
		
		switch (elementType)
		{
		case '0':
			color = "#000000";
			break;
		case '1':
			color = "#ff6600";
			break;
		case '2':
			color = "#000099";
			break;
		case '3':
			color = "#CC0000";
			break;
		case '4':
			color = "#6600cc";
			break;
		case '5':
			color = "#006600";
			break;
		default:
			throw new IllegalArgumentException("Invalid element type: " + elementType);
		}
		
		return color;
	}
	
	public static boolean isValidQueryElementName(String elementName)
	{
		// A null name throws NullPointerException.
		return elementNames.contains(elementName.toLowerCase());
	}
	
	/**
	 * Converts the element type to it's elementTypeName.
	 * 
	 * @param elementType element type.
	 * @return element type name.
	 */
	public static String getElementTypeName(char elementType)
	{
		String name = null; 
		
		switch (elementType)
		{
		case '0':
			name = "basic";
			break;
		case '1':
			name = "from";
			break;
		case '2':
			name = "where";
			break;
		case '3':
			name = "groupBy";
			break;
		case '4':
			name = "having";
			break;
		case '5':
			name = "orderBy";
			break;
		default:
			throw new IllegalArgumentException("Invalid element type: " + elementType);
		}
		
      if (log.isDebugEnabled())
         log.debug("elementTypeName: " + name);      
		
		return name;
	}
	
	/**
	 * Wraps the builder's whole current content, not just the last append. The same builder is
	 * modified and returned.
	 */
	public static StringBuilder htmlFormat(StringBuilder sb, char elementType)
	{
		return sb.insert(0, "<font color=\"" + getElementTypeColor(elementType) + "\">").append("</font>");
	}
	
	public static void main(String[] args) 
	{
		List<QueryElement> l = getQueryElements("SELect * FRom cuentas   WHere emisor=1 and numero_cuenta='regis'   order by numero_cuenta");
		for (QueryElement qe : l) {
			System.out.println(qe);
			
		}
		System.out.println(getQuery(l, new HashMap<String, String>(), false));
	}
	
	/**
	 * For WHERE elements a leading OR or AND operand is removed; any other element is returned unchanged. 
	 */
	public static String removeInitialOperand(String elementType, String element)
	{		
		// Only the first char of elementType is read, so an empty string throws
		// StringIndexOutOfBoundsException.
		switch (elementType.charAt(0)) 
		{
			case '2' :
				return removeInitialWhereOperand(element);
		default:
			return element;
		}
	}

	private static String removeInitialWhereOperand(String element)
	{
		String e = element.toUpperCase();
		
		// A following space or parenthesis is required, so words such as ORDER or ANDROID are
		// kept. That space or parenthesis stays, so "OR x=1" gives " x=1". Matching ignores case,
		// but the original text is returned.
		if (e.startsWith("OR ") || e.startsWith("OR("))
			return element.substring(2);
		else if (e.startsWith("AND ") || e.startsWith("AND("))
			return element.substring(3);
		else
			return element;
	}
	
	public static String[] getInitialKeywords(String elementType)
	{
		switch (elementType.charAt(0))
		{
			case '0' :
				return new String[]{"SELECT", "UPDATE", "INSERT"};
			case '1' :
				return new String[]{"FROM"};
			case '2' :
				return new String[]{"WHERE"};
			case '3' :
				return new String[]{"GROUP BY"};
			case '4' :
				return new String[]{"HAVING"};
			case '5' :
				return new String[]{"ORDER BY"};
		}
		
		// An unknown type gives a single empty keyword.
		return new String[]{""};	
	}
}
