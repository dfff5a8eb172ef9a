package org.pridedex.swing.models;

/**
 * Type of the column definitions of a bean table ({@link BeanTableModel.Column}).
 */
public interface TableColumn {
}
