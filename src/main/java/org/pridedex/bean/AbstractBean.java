package org.pridedex.bean;

import java.io.Serializable;

import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.helper.BeanUtils;

/**
 * Clase base para PrideDex
 */
public abstract class AbstractBean implements Cloneable, Serializable
{

	private static final long serialVersionUID = 8L;

	protected static Log log = LogFactory.getLog(AbstractBean.class);

    /** Marca de objeto no guardado */
    public static final Object UNSAVED_VALUE = null;

    /** Se buscar&aacute; elementos con nombre de property "owner" */
    public static final String DEFAULT_OWNER_FIELD_NAME = "owner";

    /** El objeto#NONE para validaciones */
    public static final int NONE = 0;
    /** El objeto ha sido cargado */
    public static final int LOADED = 1;
    /** El objeto fue guardado */
    public static final int SAVING = 2;
    /** El objeto fue eliminado */
    public static final int DELETING = 3;
    /** El Objeto fue actualizado */
    public static final int MERGING = 4;

    /** La instancia padre del objeto de este. */
    protected AbstractBean owner;

    /** El numero de version ciclo de vida. (Optimistic locking) */
    private int versionNumber;

    /** Indica si el bean est&aacute; o no inicializado. */
    private boolean initialized;

    /**
     * El estado en el actual del ciclo de vida del Objeto sObjectInConstruction,
     * constants DELETING, LOADED, NONE, SAVING, etc...
     */
    @Transient
    private int status = NONE;

    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * Obtiene la referencia al objeto que posee a este objeto. Utilizado por ejemplo cuando se
     * tiene relaci&oacute;n one to many.
     * 
     * @return la referencia al objeto que lo posee.
     */
    public AbstractBean getOwner()
    {
        return owner;
    }

    /**
     * @param owner la referencia al objeto que lo posee.
     */
    public void setOwner(AbstractBean owner)
    {
        this.owner = owner;
    }

    /**
     * M&eacute;todo que devuelve agarra el atributo id
     * 
     * @return devuelve el id
     */
    public abstract Object getId();

    /**
     * Metodo que acepta un objeto como param
     * 
     * @param obj modifica el id por el nuevo id
     */
    public abstract void setId(Object obj);

    public boolean equals(Object obj)
    {
        return IdManager.getInstance().getIdDescriptor(BeanUtils.getTargetClass(this)).equals(this, obj);
    }

    public int hashCode()
    {
        return IdManager.getInstance().getIdDescriptor(BeanUtils.getTargetClass(this)).hashCode(this);
    }

    /**
     * @return el nombre de la clase con el id de la misma
     */
    public String toString()
    {
        return new StringBuilder(getClass().getName()).append("#").append(getId()).toString();
    }

    /**
     * Obtiene el n&uacute;mero de versi&oacute;n en el ciclo de vida del objeto.
     * 
     * @return la versi&oacute;n actual del objeto en su ciclo de vida.
     */
    public int getVersionNumber()
    {
        return versionNumber;
    }

    /**
     * Establece el n&uacute;mero de versi&oacute;n en el ciclo de vida del objeto.
     * 
     * @param versionNumber la versi&oacute;n a establecer en el ciclo de vida del objeto.
     */
    public void setVersionNumber(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    /**
     * Indica si la instancia est&aacute; o no inicializada.
     * 
     * @return {@code true} si la instancia est&aacute; inicializada; {@code false} en caso
     *         contrario.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * Devuelve el estado en el actual del ciclo de vida del Objeto sObjectInConstruction, constants
     * DELETING, LOADED, NONE, SAVING, etc....
     * 
     * @return el estado en el ciclo de vida del objeto.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Establece el estado en el actual del ciclo de vida del Objeto sObjectInConstruction,
     * constants DELETING, LOADED, NONE, SAVING, etc....
     * 
     * @param newStatus el nuevo estado en el ciclo de vida del objeto.
     */
    public void setStatus(int newStatus)
    {
        status = newStatus;
    }
}
