/*
 * A final class with no fields or methods, so its instances carry no data.
 */
package com.quanetia.easytimepro.bean;

public final class RequestM {
}
