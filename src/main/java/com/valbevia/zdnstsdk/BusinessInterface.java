/*
 * Abstract base in which subclasses supply a module identifier and an info class.
 */
package com.valbevia.zdnstsdk;

public abstract class BusinessInterface {

    /**
     * 模块地址
     */
    public abstract String getModuleIdentifier();


    public abstract Class getInfoClass();


    public String identifier;
}
