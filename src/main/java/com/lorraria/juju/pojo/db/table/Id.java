package com.lorraria.juju.pojo.db.table;

/**
 * 继承名字对应属性
 */
public class Id extends Property {

}
