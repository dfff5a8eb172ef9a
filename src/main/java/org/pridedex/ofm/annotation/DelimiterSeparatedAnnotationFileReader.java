package org.pridedex.ofm.annotation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.pridedex.ofm.AbstractFileReader;
import org.pridedex.ofm.DelimiterSeparatedLineType;

/**
 * Class to read delimited text files using the reflection API.
 *
 * @param <E> Class of objects read form the current file, like for example {@link Map}.
 */
public class DelimiterSeparatedAnnotationFileReader<E> extends AbstractFileReader<E> {

  private String lineSeparator;
  private int discriminatorPosition = -1;
  private Delimiter delimiter;
  private boolean ignoreFirstLine;
  private Map<String, DelimiterSeparatedLineType> lineTypes = new TreeMap<String, DelimiterSeparatedLineType>();

  public DelimiterSeparatedAnnotationFileReader() {
  }

  /**
   * Builds a new instance with the passed classes as beans of this line type.
   *
   * @param classes
   */
  public DelimiterSeparatedAnnotationFileReader(Class... classes) {
    for  (Class c : classes) {
      addClass(c);
    }
  }

  /**
   * Builds a new instance with the passed classes as beans of this line type.
   *
   * @param classes
   */
  public DelimiterSeparatedAnnotationFileReader(String nullValue, Class... classes) {
    setNullValue(nullValue);
    for  (Class c : classes) {
      addClass(c);
    }
  }

  /**
   * Builds a new instance with the clas passed for reading text files. This constructor
   * does not accept different classes in the same file.
   *
   * @param clas
   */
  public DelimiterSeparatedAnnotationFileReader(Class clas, String nullValue) {
    setNullValue(nullValue);
    setClass(clas);
  }

  public boolean isIgnoreFirstLine() {
    return ignoreFirstLine;
  }

  /**
   * Sets the value indicating if the first line should be ignored during the file reading.
   * @param ignoreFirstLine
   */
  public void setIgnoreFirstLine(boolean ignoreFirstLine) {
    this.ignoreFirstLine = ignoreFirstLine;
  }

  /* (non-Javadoc)
   * @see org.pridedex.ofm.AbstractFileReader#open(java.io.InputStream)
   */
  @Override
  public void open(InputStream in) throws FileNotFoundException, IOException {
    super.open(in);
    if (ignoreFirstLine)
      readLine();
  }


  /* (non-Javadoc)
   * @see org.pridedex.ofm.AbstractFileReader#open(java.io.File)
   */
  @Override
  public void open(File file) throws FileNotFoundException, IOException {
    super.open(file);
    if (ignoreFirstLine)
      readLine();
  }

  public void setClass(Class clas) {
    lineTypes.clear();
    discriminatorPosition = -1;
    addClass(clas);
  }

  protected E valueOfLine(String currentLine) {
    String[] tokens = Pattern.compile(delimiter.value(), Pattern.LITERAL).split(currentLine, -1);
    DelimiterSeparatedLineType<org.pridedex.ofm.DelimiterSeparatedField> lineType;
    String discriminator = "";
    if (discriminatorPosition > 0) {
      discriminator = tokens[discriminatorPosition - (delimiter.lineInitializer() ? 0 : 1)];
      lineType = lineTypes.get(discriminator);
    }
    else
      lineType = lineTypes.get("");
    if (lineType == null) {
      if (log.isWarnEnabled()) {
        log.warn("Delimiter unmapped. Line: " + lineNumber + ", discrinator: " + discriminator);
      }
      return null;
    }
    return (E)lineType.getValue(tokens, lineType.getLineClass());
  }

  /**
   * Adds the line type classes
   * @param classes
   */
  public void addClasses(Class ... classes) {
    for (Class c : classes)
      addClass(c);
  }

  /**
   * Adds the line type class
   * @param clas
   */
  public void addClass(Class clas) {
    Discriminator disc = getDiscriminator(clas);
    delimiter = findFirstDelimiterAnnotation(clas);
    DelimiterSeparatedLineType lineType = null;
    if (disc != null && lineSeparator == null)
      lineType = new DelimiterSeparatedLineType(disc.value(), disc.nullValue(), delimiter, disc.begin());
    else if (disc != null && lineSeparator != null)
      lineType = new DelimiterSeparatedLineType(disc.value(), disc.nullValue(), disc.begin(), delimiter, lineSeparator);
    else if (disc == null && lineSeparator != null)
      lineType = new DelimiterSeparatedLineType(delimiter, lineSeparator);
    else if (disc == null && lineSeparator == null)
      lineType = new DelimiterSeparatedLineType(delimiter);
    lineType.setLineClass(clas);
    addFields(lineType, clas);
    lineTypes.put(disc != null ? disc.value() : "", lineType);
  }

  private Discriminator getDiscriminator(Class clas) {
    Discriminator disc = findFirstDiscriminatorAnnotation(clas);
    if (disc != null) {
      if (discriminatorPosition == -1 && !lineTypes.isEmpty()) {
        throw new IllegalArgumentException("There previously added class which has no discriminator. " +
            "The class " + clas.getName() + " should not declare discriminator.");
      }
      else if (discriminatorPosition != -1 && discriminatorPosition != disc.begin()) {
        throw new IllegalArgumentException("There you have previously added class with discriminator position different from the current class. " +
            "Previous Position: " + discriminatorPosition + ", Current ["+clas.getName()+"]: " + disc.begin());
      }
      else if (disc.begin() < 1) {
        throw new IllegalArgumentException("The position of the discriminator must be greater than 0.");
      }
      discriminatorPosition = disc.begin();
    }
    else if (discriminatorPosition > -1) {
      throw new IllegalArgumentException("There previously added class which has discriminator. " +
          "The class " + clas.getName() + " must declare discriminator.");
    }
    return disc;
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

}
