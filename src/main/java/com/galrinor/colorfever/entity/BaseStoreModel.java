package com.galrinor.colorfever.entity;

/**
 * One row of the store list. type picks the row's view: 1 the subscription banner, 2 a pack, any
 * other value a single item.
 */
public class BaseStoreModel {
    public int type;
}
