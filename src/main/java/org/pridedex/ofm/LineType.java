package org.pridedex.ofm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.Setter;
import org.pridedex.helper.SetterFactory;
import org.pridedex.helper.Util;

/**
 *
 * Base class to store information of the line layout. A line type may have a discriminator with the {@code discriminatorValue}
 * property which defines the discriminator of the line. His purpose it's to allow the {@link FileReader}
 * detect about what is stored in the line and which structure does during the reading.
 * A line type is formed by a list of {@link #fields} which defines the structure of the line. The {@code discriminatorField}
 * defines the field of the line which store the discriminator value of the line, but is not
 * mandatory to be the one of the line fields, actually the line discriminator it's a completely optional.
 * A line type it's a key element of the {@link FileReader} and its subclasses.
 * Implementations of {@link FileReader} use this class to define the contract to parse lines of the file.
 */
public abstract class LineType<T extends Field> {
  protected Log log = LogFactory.getLog(getClass());

  protected String discriminatorValue;
  protected String lineSeparator = System.getProperty("line.separator");
  protected T discriminatorField;
  /**
   * Kept in a TreeSet, so fields are ordered by their natural ordering, and a field that compares
   * equal to one already present is not added.
   */
  protected Set<T> fields = new TreeSet<T>();
  protected String defaultNullValue;
  protected Collection<T> publicFields;

  /**
   * Gets the text representation of the instance's fields.
   *
   * @param bean Instance to write.
   * @return
   */
  public abstract String getLine(Object bean);

  protected abstract T getDiscriminatorField(String discriminatorValue, int discriminatorPosition);

  /**
   * Gets the discriminator value for this line type.
   */
  public String getDiscriminatorValue() {
    return discriminatorValue;
  }

  /**
   * Sets the discriminator value for this line type, <code>nullValue</code> will be written when any field's value will be null.
   * The discriminator field will positioned at the beggining.
   *
   * @param discriminatorValue
   */
  public void setDiscriminatorValue(String discriminatorValue, String nullValue) {
    // Position 1 places the discriminator at the beginning of the line.
    setDiscriminatorValue(discriminatorValue, nullValue, 1);
  }

  /**
   * Sets the discriminator value for this line type, <code>nullValue</code> will be written when any field's value will be null.
   *
   * @param discriminatorValue
   */
  public void setDiscriminatorValue(String discriminatorValue, String nullValue, int discriminatorPosition) {
    this.discriminatorValue = discriminatorValue;
    this.defaultNullValue = nullValue;
    // Drop the previous discriminator first; otherwise it would stay in the fields and be read as
    // an ordinary field once a new one replaces it.
    if (discriminatorField != null)
      fields.remove(discriminatorField);
    // An empty value means the line has no discriminator at all.
    if (Util.isEmpty(discriminatorValue))
      discriminatorField = null;
    else {
      discriminatorField = getDiscriminatorField(discriminatorValue, discriminatorPosition);
      addField(discriminatorField);
    }
  }

  /** 
   * Adds a field to a {@linkplain LineType}.
   * 
   * @param field
   */
  public void addField(T field) {
    fields.add(field);
    // Clears the cached view so the next getFields call rebuilds it with the new field.
    this.publicFields = null;
  }

  /** 
   * Gets the fields collection of the record, without the discriminator field. 
   * 
   * @return
   */
  public Collection<T> getFields() {
    Collection<T> result;
    synchronized (fields) {
      if (this.publicFields == null) {
        if (discriminatorField != null) {
          // Copies the fields so the discriminator can be left out without changing the set that
          // is used for reading.
          Set<T> copy = new TreeSet<T>(fields);
          copy.remove(discriminatorField);
          publicFields = Collections.unmodifiableCollection(copy);
        }
        else
          publicFields = Collections.unmodifiableCollection(fields);
      }
      result = publicFields;
    }
    return result;
  }

  /** 
   * Gets the map of fields read from the <code>line</code> passed. This method is used internally for
   * some {@link FileReader's} subclasses.
   * 
   * @param line Line contents.
   * @return
   */
  public Map<String, Object> getValues(String line) {
    Map<String, Object> map = new HashMap<String, Object>();
    for (T f : fields) {
      // Compared by identity; the discriminator holds no bean property, so it is skipped.
      if (f == discriminatorField)
        continue;
      Object obj = f.getValueInLine(line);
      // Fields that share a name overwrite each other, so the later one in field order wins.
      map.put(f.getName(), obj);
    }
    return map;
  }

  /** 
   * Gets an instance with the read values from the currentLine.
   * 
   * @param currentLine
   * @return
   */
  public Object getValue(String currentLine, Class clas) {
    Object value = null;
    try {
      Setter setter = SetterFactory.getInstance().get(clas);
      // The class needs an accessible no-arg constructor. Any failure here or in the setter is
      // logged and rethrown as a RuntimeException.
      value = clas.newInstance();
      for (T f : fields) {
        if (f == discriminatorField)
          continue;
        setter.setValue(value, f.getName(), f.getValueInLine(currentLine));
      }
    }
    catch (Exception ex) {
      log.warn(ex.getMessage(), ex);
      throw new RuntimeException(ex);
    }
    return value;    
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
  }
}
