/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.melvono.cook.adapter;

public class SelectAddressAdapter {
}
