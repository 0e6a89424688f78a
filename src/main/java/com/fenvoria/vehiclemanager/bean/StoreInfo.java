package com.fenvoria.vehiclemanager.bean;

/**
 * A store of the store list; nothing reads its fields yet.
 */
public class StoreInfo {
}
