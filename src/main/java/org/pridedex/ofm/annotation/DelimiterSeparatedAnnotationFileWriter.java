package org.pridedex.ofm.annotation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.pridedex.ofm.AbstractFileWriter;
import org.pridedex.ofm.DelimiterSeparatedLineType;
import org.pridedex.ofm.LineType;

/**
 * Class to write delimited text files using the reflection API. This is the "brother" class
 * of {@link DelimiterSeparatedAnnotationFileReader}, it is intended
 * to write the information in the same format  as you read from text file. This Class will write 
 * information of the instances of the classes added to the writer; instances of unmapped classes
 * cause an IllegalArgumentException.
 * 
 * <p/>You <b>must</b> add mapped classes before writting to the file using the {@link #addClass(Class)} method.
 *
 */
public class DelimiterSeparatedAnnotationFileWriter extends AbstractFileWriter {

  private Map<Class, DelimiterSeparatedLineType> lineTypes = new HashMap<Class, DelimiterSeparatedLineType>();
  private String lineSeparator;

  public DelimiterSeparatedAnnotationFileWriter() {
  }

  /**
   * Build a new instance using the <code>lineSeparator</code> as end of the line string.
   * @param lineSeparator Line separator, to be used overriding the system's line.separator.
   */
  public DelimiterSeparatedAnnotationFileWriter(String lineSeparator) {
    this.lineSeparator = lineSeparator;
  }

  /**
   * Adds the line type classes need to be registered before you start writing
   * to the file.
   * @param classes
   */
  public void addClasses(Class ... classes) {
    for (Class c : classes)
      addClass(c);
  }


  /**
   * Adds the class which will be mapped by this writer.
   * @param clas
   */
  public void addClass(Class clas) {
    if (lineTypes.containsKey(clas))
      return;
    Discriminator disc = findFirstDiscriminatorAnnotation(clas);
    Delimiter delm = findFirstDelimiterAnnotation(clas);
    DelimiterSeparatedLineType lineType = null;
    if (disc != null && lineSeparator == null)
      lineType = new DelimiterSeparatedLineType(disc.value(), disc.nullValue(), delm, disc.begin());
    else if (disc != null && lineSeparator != null)
      lineType = new DelimiterSeparatedLineType(disc.value(), disc.nullValue(), disc.begin(), delm, lineSeparator);
    else if (disc == null && lineSeparator != null)
      lineType = new DelimiterSeparatedLineType(delm, "", lineSeparator);
    else if (disc == null && lineSeparator == null)
      lineType = new DelimiterSeparatedLineType(delm, "");
    addFields(lineType, clas);
    lineTypes.put(clas, lineType);
  }

  private void addFields(DelimiterSeparatedLineType lineType, Class clas) {
    Class tempClass = clas;
    while (tempClass != null) {
      for (Field fi : tempClass.getDeclaredFields()) {
        DelimiterSeparatedField df = (DelimiterSeparatedField)fi.getAnnotation(DelimiterSeparatedField.class);
        if (df != null)
          lineType.addField(new org.pridedex.ofm.DelimiterSeparatedField(
              fi.getName(),
              lineType.getDelimiter().value(),
              df.position(),
              fi.getType(),
              df.decimals(),
              df.decimalSeparator(),
              df.mask(),
              df.plainNumber(), df.defaultValue(), df.nullValue()));
      }
      tempClass = tempClass.getSuperclass();
    }
  }

  /**
   * Finds the first {@link Discriminator} annotation from the bean's class hierarchy.
   *
   * @return
   */
  private Discriminator findFirstDiscriminatorAnnotation(Class clas) {
    Discriminator disc = null;
    for (Class tempClass = clas; tempClass != null; tempClass = tempClass.getSuperclass()) {
      disc = (Discriminator) tempClass.getAnnotation(Discriminator.class);
      if (disc != null)
        break;
    }

    return disc;
  }

  /**
   * Finds the first delimiter of the current class, else the default one;
   */
  private Delimiter findFirstDelimiterAnnotation(Class clas) {
    Delimiter delm = null;
    for (Class tempClass = clas; tempClass != null; tempClass = tempClass.getSuperclass()) {
      delm = (Delimiter) tempClass.getAnnotation(Delimiter.class);
      if (delm != null)
        break;
    }
    return delm != null ? delm : Delimiter.Default.class.getAnnotation(Delimiter.class);
  }

  public void write(Object bean) {
    LineType lineType = lineTypes.get(bean.getClass());
    if (lineType == null)
      throw new IllegalArgumentException("The class  " + bean.getClass().getName() + " has not been mapped.");
    String line = lineType.getLine(bean);
    try {
      writer.write(line);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * @return the lineSeparator
   */
  public String getLineSeparator() {
    return lineSeparator;
  }

  /**
   * @param lineSeparator Line separator.
   */
  public void setLineSeparator(String lineSeparator) {
    this.lineSeparator = lineSeparator;
    for (LineType line : lineTypes.values()) {
      line.setLineSeparator(lineSeparator);
    }
  }
}
