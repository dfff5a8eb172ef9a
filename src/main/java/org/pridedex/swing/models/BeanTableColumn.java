package org.pridedex.swing.models;

import javax.swing.table.TableColumn;

//**************************************************************************************
// Class BeanTableColumn
//--------------------------------------------------------------------------------------
public class BeanTableColumn extends TableColumn{
}
