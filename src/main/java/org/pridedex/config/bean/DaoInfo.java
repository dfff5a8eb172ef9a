/*
 * Mutable bean holding three string settings for one DAO entry: a name, a class name and a
 * dependency name, each read and written through plain getters and setters with no checks.
 */
package org.pridedex.config.bean;

public class DaoInfo {

        private String name;
        private String className;
        private String dependencyName;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getDependencyName() {
            return dependencyName;
        }

        public void setDependencyName(String dependencyName) {
            this.dependencyName = dependencyName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
}
