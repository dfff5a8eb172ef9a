/*
 * Defines kinds of operation on a BO as pairs of a description string and an integer code. Five
 * nested implementations cover save, update, delete, find and load, coded 0 through 4 in that
 * order. Classes nested in an interface are implicitly public and static, so each can be created
 * with a plain new and no enclosing instance.
 */
package org.pridedex.bean;

/**
 * Representa el tipo de operaci&oacute;n sobre el BO afecta al BO (Save, Update, Delete, etc).
 */
public interface BOOperation
{

    public String getDescription();

    /**
     * Each nested class returns a distinct constant, so the code alone tells the five kinds apart.
     */
    public int getCode();

    public class SaveOperation implements BOOperation
    {
        public String getDescription()
        {
            return "SAVE_OPERATION";
        }

        public int getCode()
        {
            return 0;
        }
    }

    public class UpdateOperation implements BOOperation
    {
        public String getDescription()
        {
            return "UPDATE_OPERATION";
        }

        public int getCode()
        {
            return 1;
        }
    }

    public class DeleteOperation implements BOOperation
    {
        public String getDescription()
        {
            return "DELETE_OPERATION";
        }

        public int getCode()
        {
            return 2;
        }
    }

    public class FindOperation implements BOOperation
    {
        public String getDescription()
        {
            return "FIND_OPERATION";
        }

        public int getCode()
        {
            return 3;
        }
    }

    public class loadOperation implements BOOperation
    {
        public String getDescription()
        {
            return "LOAD_OPERATION";
        }

        public int getCode()
        {
            return 4;
        }
    }

}
