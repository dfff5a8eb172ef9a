package org.pridedex.ofm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class to read text files with fixed length lines and store it into a Map.
 * For reading the map, should be added a {@link FixedLengthLineType}. See the {@link #valueOfLine(String)} method
 * for reference abouit the stored values. To add an {@linkplain FixedLengthLineType} to the data map
 * use the {@link #addLineType(FixedLengthLineType)} method.
 *
 */
public class FixedLengthMapFileReader extends AbstractFileReader<Map<String,Object>> {

	public final static String DISCRIMINATOR_KEY = "discriminatorValue";

	private Collection<FixedLengthLineType> lineTypes = new ArrayList<FixedLengthLineType>();

	/**
	 * Adds a {@linkplain FixedLengthLineType}.
	 * @param lineType
	 */
	public void addLineType(FixedLengthLineType lineType) {
		lineTypes.add(lineType);
	}

	/** 
	 * Returns a Map {@linkplain Map} containing the parsed value of the line, if the line has a discriminator
	 * value, it will be stored into the map.
	 * <br/>
	 * At the end of the line reading, the key list would be like this sample:
	 * <pre>
	 * key is the field name defined in the field and the value is the field's value read from the line
	 * Map[key1: ""
	 *     key2: ""
	 *     key3: ""
	 *     key4: ""
	 *     discriminatorValue: ""
	 * ]
	 * </pre>
	 * 
	 * @return Map containing the parsed values.
	 */
	protected Map<String, Object> valueOfLine(String currentLine) {
		FixedLengthLineType tipoLinha = findLineType(currentLine);
		if (tipoLinha == null)
			return null;
		Map<String, Object> map = new HashMap<String, Object>();
		for (Field c : (Collection<Field>)tipoLinha.getFields()) {
			map.put(c.getName(), c.getValueInLine(currentLine));
		}
		if (tipoLinha.getDiscriminatorValue() != null)
			map.put(DISCRIMINATOR_KEY, tipoLinha.getDiscriminatorValue());
		return map;
	}


	private FixedLengthLineType findLineType(String currentLine) {
		for(Iterator i = lineTypes.iterator(); i.hasNext(); ) {
			FixedLengthLineType tipoLinha = (FixedLengthLineType)i.next();
			if (tipoLinha.checkType(currentLine))
				return tipoLinha;
		}
		return null;
	}
}
