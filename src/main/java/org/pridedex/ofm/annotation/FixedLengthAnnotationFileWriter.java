/*
 * Builds fixed-length line types from annotated classes and uses them to turn objects into text
 * lines for the parent writer's output. addClass works as in the reader, except that the
 * configured line separator, when set, is passed to each new line type. write looks up the type by
 * the bean's exact runtime class, renders the bean to one line and writes it. setLineSeparator
 * pushes a new separator into every type already registered, and later addClass calls pick it up
 * from the field.
 */
package org.pridedex.ofm.annotation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.pridedex.ofm.AbstractFileWriter;
import org.pridedex.ofm.FixedLengthLineType;

public class FixedLengthAnnotationFileWriter extends AbstractFileWriter {

	/**
	 * Keyed by exact class, and write never falls back to a superclass entry, so each concrete
	 * class that will be written must be added itself.
	 */
	private Map<Class, FixedLengthLineType> lineTypes = new HashMap<Class, FixedLengthLineType>();
	/**
	 * Null means no separator is handed to the line types, which are then built with the
	 * constructors that take none.
	 */
	private String lineSeparator;

	public FixedLengthAnnotationFileWriter() {
		super();
	}

	public FixedLengthAnnotationFileWriter(String lineSeparator) {
		super();
		this.lineSeparator = lineSeparator;
	}
	
	public void addClasses(Class ... classes) {
		for (Class aClass: classes) {
			addClass(aClass);
		}
	}

    public void addClass(Class clas) {
        Discriminator disc = findFirstDiscriminatorAnnotation(clas);
        FixedLengthLineType lineType;
        // The four combinations of discriminator present or absent and separator set or unset
        // choose among the four FixedLengthLineType constructors.
        if (disc != null && lineSeparator == null) {
        	lineType = new FixedLengthLineType(disc.value(), disc.nullValue(), disc.begin());
        } else if (disc != null && lineSeparator != null) {
        	lineType = new FixedLengthLineType(disc.value(), disc.nullValue(), disc.begin(), lineSeparator);
        } else if (disc == null && lineSeparator != null) {
        	lineType = new FixedLengthLineType(lineSeparator);
        } else {
            lineType = new FixedLengthLineType();
        }
        addFields(lineType, clas);
        lineTypes.put(clas, lineType);
    }

    // Collects annotated fields from the class and all of its superclasses.
    private void addFields(FixedLengthLineType lineType, Class clas) {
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
			temp = (Discriminator)tempClass.getAnnotation(Discriminator.class);
			if (temp != null) {
				disc = temp;
				break;
			}
		}
		return disc;
	}

    @Override
    public void write(Object bean) {
    	// getClass gives the runtime class, so an instance of an unregistered subclass is rejected
    	// even when its parent was added. A null bean throws NullPointerException here.
    	FixedLengthLineType lineType = lineTypes.get(bean.getClass());
    	if (lineType == null) {
    		throw new IllegalArgumentException("The class " + bean.getClass().getName() + " has not been mapped.");
    	}
    	String line = lineType.getLine(bean);
    	// An IOException is printed to standard error and not rethrown, so the call returns
    	// normally and the caller gets no signal that the line was not written.
    	try {
			writer.write(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public String getLineSeparator() {
		return lineSeparator;
	}

	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
		// Also updates types that are already registered, so classes added before and after this
		// call end up with the same separator.
		for (FixedLengthLineType line: lineTypes.values()) {
			line.setLineSeparator(lineSeparator);
		}
	}
}
