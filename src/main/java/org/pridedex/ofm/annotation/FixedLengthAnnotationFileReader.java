/*
 * Builds fixed-length line types from annotated classes and uses them to turn text lines into
 * objects. addClass takes the nearest Discriminator on the class or its ancestors to build a
 * FixedLengthLineType. It fills that type with one field for each FixedLengthField-annotated
 * member found up the hierarchy, then stores it keyed by the class. valueOfLine, called by the
 * parent reader for each line, asks the stored types in turn whether they accept the line and
 * builds an instance of the class that matches.
 */
package org.pridedex.ofm.annotation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.pridedex.ofm.AbstractFileReader;
import org.pridedex.ofm.FixedLengthLineType;
import org.pridedex.ofm.LineType;

public class FixedLengthAnnotationFileReader extends AbstractFileReader<Object> {

	/**
	 * Keyed by mapped class, so adding the same class again replaces its line type. Iteration
	 * follows HashMap order, not the order of addClass calls.
	 */
	private Map<Class, FixedLengthLineType> lineTypes = new HashMap<Class, FixedLengthLineType>();

	public void addClasses(Class ... classes) {
		for (Class aClass: classes) {
			addClass(aClass);
		}
	}

    @SuppressWarnings("unchecked")
    public void addClass(Class clas) {
        // Only the first Discriminator found counts, starting at the class itself, so a subclass's
        // annotation overrides its parent's.
        Discriminator disc = findFirstDiscriminatorAnnotation(clas);
        FixedLengthLineType lineType = null;
        if (disc != null) {
            lineType = new FixedLengthLineType(disc.value(), disc.nullValue(), disc.begin());
        } else {
            lineType = new FixedLengthLineType();
        }
        addFields(lineType, clas);
        lineTypes.put(clas, lineType);
    }

    // Collects annotated fields from the class and all of its superclasses.
    private void addFields(LineType lineType, Class clas) {
        // Walks from the class up to Object, so inherited annotated fields are included, with the
        // subclass's fields added before its superclasses' fields.
        for (Class tempClass = clas; tempClass != null; tempClass = tempClass.getSuperclass()) {
            for (Field field: tempClass.getDeclaredFields()) {
                FixedLengthField annotation = field.getAnnotation(FixedLengthField.class);
                if (annotation != null) {
                    lineType.addField(new org.pridedex.ofm.FixedLengthField(field.getName(),
                                                   annotation.begin(),
                                                   annotation.end(),
                                                   annotation.fillChar(),
                                                   annotation.fillAlign(),
                                                   field.getType(),
                                                   annotation.decimals(),
                                                   annotation.decimalSeparator(),
                                                   annotation.mask(),
                                                   annotation.plainNumber(),
                                                   annotation.defaultValue(),
                                                   annotation.nullValue()));
                }
            }
        }
    }
	
	private Discriminator findFirstDiscriminatorAnnotation(Class clas) {
		Discriminator disc = null, temp;
		for (Class tempClass = clas; tempClass != null; tempClass = tempClass.getSuperclass()) {
			// The cast is needed because the raw Class type makes getAnnotation return a plain
			// Annotation.
			temp = (Discriminator)tempClass.getAnnotation(Discriminator.class);
			if (temp != null) {
				disc = temp;
				break;
			}
		}
		return disc;
	}
	
    // Maps the line with the first registered line type that accepts it.
    @Override
    protected Object valueOfLine(String line) {
        for (Map.Entry<Class, FixedLengthLineType> entry: lineTypes.entrySet()) {
            if (entry.getValue().checkType(line)) {
                return entry.getValue().getValue(line, entry.getKey());
            }
        }
        // Returns null when no registered type accepts the line, which includes the case where no
        // class has been added.
        return null;
    }
}
