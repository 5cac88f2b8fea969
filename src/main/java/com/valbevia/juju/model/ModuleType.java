/*
 * Install states of a module, with a lookup from a constant's exact name.
 */
package com.valbevia.juju.model;

public enum ModuleType {
    PRE_INSTALLED,
    UNINSTALLED,
    INSTALLED,
    UPDATABLE;

    public static ModuleType returnModuleType(String typeName) {
        for (ModuleType e : ModuleType.values()) {
            if (e.name().equals(typeName)) {
                return e;
            }
        }
        // Unmatched or null names return null.
        return null;
    }
}
